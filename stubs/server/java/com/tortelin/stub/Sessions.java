// Part of the server stand-in (the app's real server cannot be had here): the accounts and the
// tokens the server handed out, shared by every path.
package com.tortelin.stub;

import com.tortelin.entity.model.User;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Sessions {
    /** A registered user: the app's User plus what only the server knows. */
    public static class Account {
        public User user;
        public String mobile, password, shareCode;
        public int invited;
    }

    /** Device sessions from into/: access_token -> device_number. */
    private final Map<String, String> access = new ConcurrentHashMap<>();
    /** Sign-in tokens -> account. */
    private final Map<String, Account> tokens = new ConcurrentHashMap<>();
    public final List<Account> accounts = new CopyOnWriteArrayList<>();
    /** The SMS code last sent to each mobile (configs/send), until it is used. */
    public final Map<String, String> codes = new ConcurrentHashMap<>();

    public String newAccessToken(String device) {
        String t = UUID.randomUUID().toString().replace("-", "");
        access.put(t, device == null ? "" : device);
        return t;
    }

    public boolean knowsAccess(String accessToken) {
        return accessToken != null && access.containsKey(accessToken);
    }

    /** Adds an account with the next user id and its own share code. */
    public synchronized Account add(String mobile, String password, String name) {
        Account a = new Account();
        int id = accounts.size() + 1;
        a.user = new User(false, String.valueOf(id), name, "", mobile == null || mobile.isEmpty() ? 0 : 1);
        a.mobile = mobile;
        a.password = password;
        a.shareCode = String.format("S%05d", id);
        accounts.add(a);
        return a;
    }

    /** Hands out a new sign-in token for the account. */
    public String signIn(Account a) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, a);
        return t;
    }

    public void signOut(String token) {
        if (token != null) tokens.remove(token);
    }

    /** The account a token names, or null. */
    public Account account(String token) {
        return token == null ? null : tokens.get(token);
    }
}
