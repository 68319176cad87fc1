// Part of the server stand-in (the app's real server cannot be had here): the forum (posts,
// comments, likes, follows, the 六合大神 figures worked out from the posts and the draws) and the
// insider pictures with their votes; seeded from posts.json, then kept from what the app sends.
package com.tortelin.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tortelin.entity.model.CommentEntity;
import com.tortelin.entity.model.DataList;
import com.tortelin.entity.model.InsiderEntity;
import com.tortelin.entity.model.InsiderImageEntity;
import com.tortelin.entity.model.VoteResult;
import com.tortelin.model.ConfigEntity;
import com.tortelin.model.DetailInvitationEntity;
import com.tortelin.model.FollowEntity;
import com.tortelin.model.InvitationEntity;

import java.io.InputStream;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Predicate;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class Forum {
    private static final int PAGE = 10;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String[] ZODIAC_KEYS = {"rat", "cattle", "tiger", "rabbit", "loong", "snake", "horse", "sheep", "monkey", "chicken", "dog", "pig"};
    private static final Comparator<Post> NEWEST = Comparator.comparing((Post p) -> p.created).thenComparingInt(p -> p.id).reversed();
    private static final Comparator<Post> PERIOD = Comparator.comparingInt((Post p) -> p.year).thenComparingInt(p -> p.nper);

    private static class Liked {
        int id, praise;
        transient Set<Integer> likes = new HashSet<>();
        transient LocalDateTime created;
    }

    /** A post or an insider picture (insider = its category); seeds give by, cat and ago. */
    private static class Post extends Liked {
        int by, ago, user, director, insider, status = 1, quint, look, year, nper;
        String cat, title, content = "", image = "";
        JsonObject picks = new JsonObject();
        transient Set<Integer> voters = new HashSet<>();
        transient int[] votes = new int[12];
        transient List<Comment> comments = new ArrayList<>();
    }

    private static class Comment extends Liked {
        int on, by, ago, user;
        String text;
    }

    private static class Seed {
        List<String> authors;
        List<int[]> follows;
        List<Post> posts;
        List<Comment> comments;
        Map<Integer, Integer> insider;
        int pictures;
    }

    private final StubServer s;
    private final Map<String, Integer> categories = new HashMap<>();
    private final Map<Integer, String> insiderNames = new HashMap<>();
    private final List<Post> posts = new ArrayList<>();
    /** user id -> the ids of the users following them */
    private final Map<Integer, Set<Integer>> fans = new HashMap<>();
    private int commentIds;

    public static void register(StubServer s) throws Exception {
        new Forum(s).routes();
    }

    private Forum(StubServer s) throws Exception {
        this.s = s;
        for (ConfigEntity.Config c : s.configs.getList())
            for (ConfigEntity.Config.ConfigSub sub : c.getList()) {
                categories.putIfAbsent(sub.getName(), sub.getId());
                if (c.getName().equals("内幕图片")) insiderNames.put(sub.getId(), sub.getName());
            }
        Seed seed = StubServer.read("posts.json", Seed.class);
        List<Integer> authors = new ArrayList<>();
        for (int i = 0; i < seed.authors.size(); i++)
            authors.add(uid(s.sessions.add("1370000000" + i, "", seed.authors.get(i))));
        for (int[] f : seed.follows) fans(authors.get(f[1])).add(authors.get(f[0]));
        LocalDateTime now = LocalDateTime.now(), yearStart = now.toLocalDate().withDayOfYear(1).atStartOfDay();
        for (Post p : seed.posts) {
            p.user = authors.get(p.by);
            p.director = categories.get(p.cat);
            LocalDateTime t = now.minusMinutes(p.ago);
            add(p, t.isBefore(yearStart) ? yearStart : t); // seeds stay within this year's lists
        }
        for (Comment c : seed.comments) {
            c.id = ++commentIds;
            c.user = authors.get(c.by);
            c.created = now.minusMinutes(c.ago);
            seed.posts.get(c.on).comments.add(c);
        }
        // each category's pictures: the coming period and the ones drawn before it, made the day before their draw
        List<Draws.Draw> drawn = s.draws.all();
        for (Map.Entry<Integer, Integer> e : seed.insider.entrySet())
            for (int k = e.getValue() - 1; k >= 0; k--) {
                Post p = new Post();
                p.user = authors.get(authors.size() - 1);
                p.director = p.insider = e.getKey();
                p.image = "pics/insider" + (1 + (e.getKey() + k) % seed.pictures) + ".png";
                add(p, k == 0 ? now : drawn.get(drawn.size() - k).date.minusDays(1).atTime(12, 0));
                p.title = insiderNames.get(p.insider) + " 第" + p.nper + "期";
            }
        for (int i = 1; i <= seed.pictures; i++) {
            byte[] png;
            try (InputStream in = Forum.class.getResourceAsStream("/server/pics/insider" + i + ".png")) {
                png = in.readAllBytes();
            }
            s.on("GET", "pics/insider" + i + ".png", r -> new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(png)));
        }
    }

    /** Adds a post made at time t; it predicts the first draw on a later day (or the coming one). */
    private void add(Post p, LocalDateTime t) {
        p.id = posts.size() + 1;
        p.created = t;
        Draws.Draw last = s.draws.latest();
        LocalDate next = Draws.next(last.date);
        p.year = next.getYear();
        p.nper = next.getYear() == last.year ? last.nper + 1 : 1;
        for (Draws.Draw d : s.draws.all())
            if (d.date.isAfter(t.toLocalDate())) {
                p.year = d.year;
                p.nper = d.nper;
                break;
            }
        posts.add(p);
    }

    /** Adds a path whose handler works on the forum's state alone. */
    private void on(String method, String path, StubServer.Handler h) {
        s.on(method, path, r -> {
            synchronized (this) {
                return h.handle(r);
            }
        });
    }

    private void routes() {
        Predicate<Post> shown = p -> p.status == 1 && p.insider == 0;
        on("GET", "invitation/regular", r -> list(r, shown.and(p -> p.director == categories.get("公式规律")), NEWEST));
        on("GET", "invitation/is_quintessence", r -> list(r, shown.and(p -> p.director == categories.get("六合玄机")), NEWEST));
        // 心水推荐 tabs: 1 大厅 every post, 2 精华帖, 3 热门帖 most read first, 4 今日发表
        on("GET", "invitation/is_items", r -> {
            int type = StubServer.intQuery(r, "type", 1);
            LocalDate today = LocalDate.now();
            return list(r, shown.and(p -> type == 2 ? p.quint == 1 : type != 4 || p.created.toLocalDate().equals(today)),
                    type == 3 ? Comparator.comparingInt((Post p) -> -p.look).thenComparing(NEWEST) : NEWEST);
        });
        // 六合大神: the authors of a category by rank, each with their newest post there
        on("GET", "invitation/is_ace", r -> {
            int director = StubServer.intQuery(r, "director_id", 1), year = StubServer.intQuery(r, "year", LocalDate.now().getYear());
            String keyword = r.getRequestUrl().queryParameter("keyword");
            List<InvitationEntity.Invitation> rows = new ArrayList<>();
            for (int user : ranking(director)) {
                Post p = select(shown.and(q -> q.user == user && q.director == director && q.created.getYear() == year), NEWEST).stream().findFirst().orElse(null);
                if (p != null && (keyword == null || name(user).contains(keyword) || p.title.contains(keyword))) rows.add(row(p));
            }
            return page(r, rows, InvitationEntity::new);
        });
        // a user's approved posts, or with userId 0 all of the signed-in user's own
        on("GET", "invitation/cur", r -> {
            int user = StubServer.intQuery(r, "userId", 0);
            int me = user == 0 ? uid(s.requireUser(r)) : user;
            List<InvitationEntity.Invitation> rows = new ArrayList<>();
            for (Post p : select(user == 0 ? q -> q.user == me && q.insider == 0 : shown.and(q -> q.user == user), NEWEST)) rows.add(row(p));
            return page(r, rows, InvitationEntity::new);
        });
        // each read counts as a view; a post still awaiting review cannot be read
        on("GET", "invitation/details", r -> {
            Post p = post(StubServer.intQuery(r, "id", 0));
            if (p == null || p.status != 1) throw new StubServer.Reply(404, "帖子还未审核");
            p.look++;
            Sessions.Account reader = s.sessions.account(r.getHeader("token"));
            int[] f = figures(p.user, p.director);
            boolean ace = f[0] > 0 && ranking(p.director).indexOf(p.user) < 3;
            return new DetailInvitationEntity(new DetailInvitationEntity.DetailInvitation(p.id, p.user, name(p.user), avatar(p.user), p.title,
                    p.content, fans(p.user).size(), p.quint, ace ? 1 : 0, p.comments.size()), null, p.praise, p.look,
                    new DetailInvitationEntity.FollowStatus(reader != null && fans(p.user).contains(uid(reader)) ? p.user : -1));
        });
        // a new post waits for review (status 0)
        on("PUT", "invitation/details", r -> {
            Post p = new Post();
            p.user = uid(s.requireUser(r));
            p.picks = StubServer.body(r);
            p.director = p.picks.get("director_id").getAsInt();
            p.title = p.picks.get("title").getAsString();
            p.content = p.picks.get("content").getAsString();
            p.status = 0;
            add(p, LocalDateTime.now());
            return StubServer.envelope(200, "发布成功", String.valueOf(p.id));
        });
        on("GET", "invitation/commit", r -> {
            Post p = post(StubServer.intQuery(r, "id", 0));
            if (p == null) return null;
            List<CommentEntity> rows = new ArrayList<>();
            p.comments.stream().sorted(Comparator.comparing((Comment c) -> c.created).thenComparingInt(c -> c.id).reversed()).forEach(c ->
                    rows.add(new CommentEntity(c.id, c.user, p.id, c.text, c.praise, fans(c.user).size(), 1, TIME.format(c.created),
                            TIME.format(c.created), 0, name(c.user), avatar(c.user))));
            return page(r, rows, (next, l) -> new DataList<>(l, next));
        });
        on("POST", "invitation/commit", r -> {
            int me = uid(s.requireUser(r));
            JsonObject b = StubServer.body(r);
            Post p = post(b.get("invitation_id").getAsInt());
            if (p == null) throw new StubServer.Reply(404, "帖子不存在");
            Comment c = new Comment();
            c.id = ++commentIds;
            c.user = me;
            c.text = b.get("commit").getAsString();
            c.created = LocalDateTime.now();
            p.comments.add(c);
            return StubServer.envelope(200, "评论成功", String.valueOf(c.id));
        });
        // type 1 a post, 2 a comment; one like per user; the reply is the count
        on("POST", "invitation/praise", r -> {
            int me = uid(s.requireUser(r));
            JsonObject b = StubServer.body(r);
            int id = b.get("id").getAsInt();
            Liked l = b.get("type").getAsInt() == 2 ? posts.stream().flatMap(p -> p.comments.stream()).filter(c -> c.id == id).findFirst().orElse(null) : post(id);
            if (l == null) throw new StubServer.Reply(404, "资源为空");
            boolean added = l.likes.add(me);
            if (added) l.praise++;
            return StubServer.envelope(200, added ? "点赞成功" : "您已经赞过了", String.valueOf(l.praise));
        });
        // one vote per user and picture
        on("POST", "invitation/vote", r -> {
            int me = uid(s.requireUser(r));
            JsonObject b = StubServer.body(r);
            Post p = post(b.get("id").getAsInt());
            if (p == null || p.insider == 0) throw new StubServer.Reply(404, "资源为空");
            if (!p.voters.add(me)) throw new StubServer.Reply(400, "您已经投过票了");
            for (int i = 0; i < 12; i++) if (b.get(ZODIAC_KEYS[i]).getAsInt() == 1) p.votes[i]++;
            return StubServer.envelope(200, "投票成功", null);
        });
        // a category's picture of one period (the newest without nper), with the periods it has
        on("GET", "invitation/inside_story", r -> {
            int direction = StubServer.intQuery(r, "direction_id", 0), nper = StubServer.intQuery(r, "nper", 0);
            List<Integer> npers = new ArrayList<>();
            Post p = null;
            for (Post q : select(q -> q.insider == direction && q.status == 1, PERIOD)) {
                npers.add(q.nper);
                if (nper == 0 || q.nper == nper) p = q;
            }
            if (p == null) return null;
            p.look++;
            int[] v = p.votes;
            return new InsiderEntity(new VoteResult(p.id, v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10], v[11]),
                    new InsiderImageEntity(p.id, p.user, p.year, p.nper, p.director, p.content, p.title, "", "", "", 0, s.baseUrl() + p.image,
                            0, 1, 1, 0, 0, 0, 1, 1, 0, avatar(p.user), name(p.user), 0, 0, 0, 0, 0),
                    p.praise, p.look, npers);
        });
        // type 1 follows, -1 unfollows; the reply is the user's fans count
        on("POST", "follow/", r -> {
            int me = uid(s.requireUser(r));
            JsonObject b = StubServer.body(r);
            int user = b.get("user_id").getAsInt();
            if (account(user) == null) throw new StubServer.Reply(404, "用户不存在");
            if (b.get("type").getAsInt() == 1) fans(user).add(me);
            else fans(user).remove(me);
            return String.valueOf(fans(user).size());
        });
        on("POST", "user/follow", r -> {
            int me = uid(s.requireUser(r));
            List<FollowEntity.Follow> list = new ArrayList<>();
            for (Map.Entry<Integer, Set<Integer>> e : fans.entrySet())
                if (e.getValue().contains(me)) {
                    int[] f = figures(e.getKey(), 0);
                    FollowEntity.Follow w = new FollowEntity.Follow();
                    w.setUser_id(e.getKey());
                    w.setNickname(name(e.getKey()));
                    w.setAvatar_url(avatar(e.getKey()));
                    w.setFollow(e.getValue().size());
                    w.setWin(f[0]);
                    w.setLost(f[1]);
                    w.setMax_continue(f[2]);
                    w.setWinrate(f[3]);
                    list.add(w);
                }
            return new FollowEntity(list);
        });
    }

    private Object list(RecordedRequest r, Predicate<Post> filter, Comparator<Post> order) {
        int year = StubServer.intQuery(r, "year", LocalDate.now().getYear());
        List<InvitationEntity.Invitation> rows = new ArrayList<>();
        for (Post p : select(filter.and(p -> p.created.getYear() == year), order)) rows.add(row(p));
        return page(r, rows, InvitationEntity::new);
    }

    /** Page index (from 1) of PAGE rows; next is 1 while more follow; null past the end. */
    private static <T, R> R page(RecordedRequest r, List<T> all, BiFunction<Integer, List<T>, R> wrap) {
        int from = (StubServer.intQuery(r, "index", 1) - 1) * PAGE;
        if (from < 0 || from >= all.size()) return null;
        return wrap.apply(from + PAGE < all.size() ? 1 : 0, new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE))));
    }

    private List<Post> select(Predicate<Post> filter, Comparator<Post> order) {
        List<Post> l = new ArrayList<>();
        for (Post p : posts) if (filter.test(p)) l.add(p);
        l.sort(order);
        return l;
    }

    private InvitationEntity.Invitation row(Post p) {
        int[] f = figures(p.user, p.director);
        return new InvitationEntity.Invitation(p.id, p.user, name(p.user), avatar(p.user), ranking(p.director).indexOf(p.user) + 1,
                fans(p.user).size(), f[0], f[1], f[2], f[3], p.title, TIME.format(p.created), p.comments.size(), p.praise, p.quint, p.look, p.status);
    }

    /** The authors of approved posts in a category, best first: win rate, then wins. */
    private List<Integer> ranking(int director) {
        List<Integer> users = new ArrayList<>();
        for (Post p : select(q -> q.status == 1 && q.insider == 0 && q.director == director, PERIOD))
            if (!users.contains(p.user)) users.add(p.user);
        users.sort(Comparator.comparingInt((Integer u) -> -figures(u, director)[3]).thenComparingInt(u -> -figures(u, director)[0]).thenComparingInt(u -> u));
        return users;
    }

    /** {wins, losses, longest run of wins, win rate %} of a user's judged posts in a category (0: all). */
    private int[] figures(int user, int director) {
        int win = 0, lost = 0, run = 0, max = 0;
        for (Post p : select(q -> q.status == 1 && q.insider == 0 && q.user == user && (director == 0 || q.director == director), PERIOD)) {
            int j = judge(p);
            if (j == 1) max = Math.max(max, ++run);
            if (j == 0) run = 0;
            win += j == 1 ? 1 : 0;
            lost += j == 0 ? 1 : 0;
        }
        return new int[]{win, lost, max, win + lost == 0 ? 0 : win * 100 / (win + lost)};
    }

    /** 1 when every pick fits the special number of the post's draw, 0 when one does not, -1 not judged (no picks, or not drawn yet). */
    private int judge(Post p) {
        Draws.Draw d = s.draws.all().stream().filter(x -> x.year == p.year && x.nper == p.nper).findFirst().orElse(null);
        if (d == null) return -1;
        int n = d.nums[6];
        String zodiac = Draws.zodiac(d.year, n);
        Boolean hit = null;
        for (Map.Entry<String, JsonElement> e : p.picks.entrySet()) {
            List<String> v = Arrays.asList(e.getValue().getAsString().split(","));
            if (v.get(0).isEmpty() || e.getKey().equals("predict_color") && v.get(0).equals("0")) continue;
            Boolean ok = switch (e.getKey()) {
                case "predict" -> v.contains(Draws.num(n));
                case "predict_not_correct" -> !v.contains(Draws.num(n));
                case "predict_attribute" -> v.contains(zodiac);
                case "predict_element" -> v.contains(Draws.element(d.year, n));
                case "predict_type" -> v.contains(Draws.belong(zodiac).equals("家禽") ? "0" : "1");
                case "predict_color" -> v.contains(String.valueOf("红绿蓝".indexOf(Draws.color(n).charAt(0)) + 1));
                case "predict_max_min" -> v.contains(n >= 25 ? "1" : "2");
                case "predict_single_double" -> v.contains(n % 2 == 1 ? "1" : "2");
                default -> null;
            };
            if (ok != null) hit = (hit == null || hit) && ok;
        }
        return hit == null ? -1 : hit ? 1 : 0;
    }

    private Post post(int id) {
        return id > 0 && id <= posts.size() ? posts.get(id - 1) : null;
    }

    private Set<Integer> fans(int user) {
        return fans.computeIfAbsent(user, u -> new HashSet<>());
    }

    private Sessions.Account account(int user) {
        for (Sessions.Account a : s.sessions.accounts) if (uid(a) == user) return a;
        return null;
    }

    private String name(int user) {
        return account(user).user.getUser_name();
    }

    private String avatar(int user) {
        return account(user).user.getAvatar_url();
    }

    private static int uid(Sessions.Account a) {
        return Integer.parseInt(a.user.getUser_id());
    }
}
