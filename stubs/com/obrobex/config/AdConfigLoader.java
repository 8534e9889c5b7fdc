// Stand-in for the ad library's config parser (not served): turns a JSON array config into ad entries.
package com.obrobex.config;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.obrobex.baseadlib.ads.ADConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AdConfigLoader {

    public static final int TYPE_INTERSTITIAL = 1;

    /**
     * Each array entry is either an ad unit id string or an object with an "id" and further
     * parameters, which go into the entry's params. Entries without an id are skipped; a null or
     * invalid config gives an empty list. The ad type (0 banner) does not change the parsing.
     */
    public static List<ADConfig> getConfigs(Context context, int adType, String config) {
        List<ADConfig> configs = new ArrayList<>();
        if (TextUtils.isEmpty(config)) {
            return configs;
        }
        try {
            JSONArray array = new JSONArray(config);
            for (int i = 0; i < array.length(); i++) {
                Object entry = array.get(i);
                if (entry instanceof String) {
                    if (!TextUtils.isEmpty((String) entry)) {
                        configs.add(new ADConfig((String) entry, new Bundle()));
                    }
                } else if (entry instanceof JSONObject) {
                    JSONObject json = (JSONObject) entry;
                    String id = json.optString("id", "");
                    if (!TextUtils.isEmpty(id)) {
                        configs.add(new ADConfig(id, toBundle(json)));
                    }
                }
            }
        } catch (JSONException e) {
            configs.clear();
        }
        return configs;
    }

    private static Bundle toBundle(JSONObject json) throws JSONException {
        Bundle bundle = new Bundle();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.get(key);
            if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value != JSONObject.NULL) {
                // Strings, numbers, and nested objects or arrays as their JSON text.
                bundle.putString(key, value.toString());
            }
        }
        return bundle;
    }
}
