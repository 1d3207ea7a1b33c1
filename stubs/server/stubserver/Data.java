// Stand-in support: the data files of the stand-in app server (new-user defaults, products, the
// current app version, tutorial videos, voices, invite codes, share pages, ad and payment settings).
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

final class Data {
    final File dir;
    /** new_user.json: the record a new user starts with, copywriting allowances, code lifetime. */
    final JSONObject newUser;
    /** products.json: {defaultType, products[]}. */
    final JSONObject products;
    /** app_version.json: {releases[]}, the newest release per channel is the current version. */
    final JSONObject appVersion;
    /** banners.json: tutorial videos [{id, type, title, seconds, speech}]. */
    final JSONArray banners;
    /** anchors.json: {genres[], anchors[]} the voice list, with the espeak-ng voice of each. */
    final JSONObject anchors;
    /** invite_codes.json: [code]. */
    final JSONArray inviteCodes;
    /** shares.json: share pages served on this port [{code, slug, kind, title, ...}]. */
    final JSONArray shares;
    /** ad_config.json: the answer of /getAdConfig's data. */
    final JSONObject adConfig;
    /** pay.json: the app ids and merchant ids an order is made out to. */
    final JSONObject pay;

    Data(File dir) throws IOException {
        this.dir = dir;
        newUser = (JSONObject) read("new_user.json");
        products = (JSONObject) read("products.json");
        appVersion = (JSONObject) read("app_version.json");
        banners = (JSONArray) read("banners.json");
        anchors = (JSONObject) read("anchors.json");
        inviteCodes = (JSONArray) read("invite_codes.json");
        shares = (JSONArray) read("shares.json");
        adConfig = (JSONObject) read("ad_config.json");
        pay = (JSONObject) read("pay.json");
    }

    File page(String name) {
        return new File(new File(dir, "pages"), name);
    }

    private Object read(String name) throws IOException {
        File f = new File(dir, name);
        if (!f.isFile()) {
            throw new IOException("missing data file " + f);
        }
        try {
            return JSON.parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            throw new IOException("bad JSON in " + f + ": " + e.getMessage(), e);
        }
    }
}
