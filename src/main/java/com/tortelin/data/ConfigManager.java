/*
 * Singleton holding the config tree passed to init: top-level entries, each with an optional
 * sub-list. getId maps a name to an id, and getDirectoryList turns the sub-list of a named
 * top-level entry into DirectoryEntity objects. Before init both methods fall back to defaults.
 */
package com.tortelin.data;

import androidx.annotation.NonNull;

import com.tortelin.entity.menu.DirectoryEntity;
import com.tortelin.model.ConfigEntity;

import java.util.ArrayList;
import java.util.List;

public class ConfigManager {
    private static class Holder {
        private static ConfigManager instance = new ConfigManager();
    }

    private ConfigManager() {

    }

    public static ConfigManager getInstance() {
        return Holder.instance;
    }

    private List<ConfigEntity.Config> arrayList;

    public void init(List<ConfigEntity.Config> arrayList) {
        this.arrayList = arrayList;
    }

    /**
     * Returns 1 before init or when nothing matches. A top-level name match returns at once,
     * preferring the last same-named child's id over the parent's. Otherwise a child match sets
     * the id but the scan goes on, so a later child match or top-level match overrides it. For
     * example, children named X under entries 1 and 3 yield entry 3's child id.
     */
    public int getId(@NonNull String name) {
        int id = 1;
        if (arrayList == null) {
            return id;
        }

        for (ConfigEntity.Config level1Config : arrayList) {
            if (name.equals(level1Config.getName())) {
                id = level1Config.getId();
                if (level1Config.getList() != null) for (ConfigEntity.Config.ConfigSub level2Data : level1Config.getList()) {
                    if (name.equals(level2Data.getName())) {
                        id = level2Data.getId();
                    }
                }

                return id;
            } else {
                List<ConfigEntity.Config.ConfigSub> sub = level1Config.getList();
                if (sub != null && sub.size() > 0) {
                    for (ConfigEntity.Config.ConfigSub subData : sub) {
                        if (name.equals(subData.getName())) {
                            id = subData.getId();
                            break;
                        }
                    }
                }
            }
        }

        return id;
    }

    /**
     * 获取目录
     *
     * @param key key
     * @return 目录
     */
    public List<DirectoryEntity> getDirectoryList(String key) {
        // Returns a new empty list, never null, before init, for an unknown key, or for an entry
        // with no sub-list. Only the first top-level entry with the key is used.
        if (arrayList == null) {
            return new ArrayList<>(0);
        }

        ConfigEntity.Config config = null;
        for (ConfigEntity.Config data : arrayList) {
            if (key.equals(data.getName())) {
                config = data;
                break;
            }
        }

        if (config == null) {
            return new ArrayList<>(0);
        }

        List<ConfigEntity.Config.ConfigSub> list = config.getList();
        if (list == null) {
            return new ArrayList<>(0);
        }

        ArrayList<DirectoryEntity> res = new ArrayList<>(list.size());

        for (ConfigEntity.Config.ConfigSub configSub : list) {
            // Children are copied in order, each into a new DirectoryEntity carrying id, name,
            // icon, key and value.
            res.add(new DirectoryEntity(configSub.getId(), configSub.getName(), configSub.getIcon(), configSub.getKey(), configSub.getValue()));
        }

        return res;

    }

}
