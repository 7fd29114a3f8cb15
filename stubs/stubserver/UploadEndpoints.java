// Stands in for the app's PHP backend: user-upload endpoints (latest, trending and tag feeds,
// download counter, report, delete, photo upload).
package stubserver;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import static stubserver.StubServer.obj;
import static stubserver.StubServer.page;
import static stubserver.StubServer.sorted;

final class UploadEndpoints {
    static final String[][] SEED = {{"asha", "#sunset #nature"}, {"ravi", "#love #quotes"}, {"meena", "#nature #flowers"},
            {"asha", "#love"}, {"ravi", "#sunset #sky"}, {"kiran", "#funny #friends"}, {"meena", "#nature"}};

    final List<Map<String, Object>> uploads = new ArrayList<>();
    final List<Map<String, Object>> reports = new ArrayList<>();
    int lastId;

    /** The tags of an upload: the words of its "tags" text that begin with '#', without '#', lower case. */
    static Set<String> tags(Object text) {
        Set<String> set = new TreeSet<>();
        for (String t : String.valueOf(text).split("[\\s,]+")) {
            if (!t.startsWith("#")) continue;
            t = t.replaceFirst("^#+", "").toLowerCase();
            if (!t.isEmpty()) set.add(t);
        }
        return set;
    }

    List<Map<String, Object>> tagged(String tag) {
        String t = tag == null ? "" : tag.replaceFirst("^#+", "").trim().toLowerCase();
        return uploads.stream().filter(m -> tags(m.get("tags")).contains(t)).collect(Collectors.toList());
    }

    void add(StubServer s, String username, String tags, String name, byte[] data, String date, int downloads) {
        int id = ++lastId;
        String url = "uploads/" + id + "_" + name;
        s.putFile(url, data);
        uploads.add(obj("url", url, "downloads", downloads, "id", id, "active", 1, "date", date, "username", username, "tags", tags));
    }

    static void register(StubServer s) {
        UploadEndpoints u = new UploadEndpoints();
        for (int i = 0; i < SEED.length; i++)
            u.add(s, SEED[i][0], SEED[i][1], "photo.jpg", StubServer.image(0.3f + i * 0.1f, "jpg"), StubServer.date(i * 31 % 7 * 24), (i * 5 + 3) % 7 * 10);

        s.handle("v2/latestuser.php", r -> r.ok("images", page(sorted(u.uploads, "date"), r)));
        s.handle("v2/searchtag.php", r -> r.ok("images", page(sorted(u.tagged(r.param("tag")), "date"), r)));
        s.handle("v2/trendinguser_categories.php", r -> {
            List<Object> data = new ArrayList<>();
            data.add(obj("name", "Most Downloaded", "cname", "all", "type", "popular", "images", DpEndpoints.top(u.uploads)));
            Set<String> all = new TreeSet<>();
            for (Map<String, Object> m : u.uploads) all.addAll(tags(m.get("tags")));
            for (String t : all)
                data.add(obj("name", "#" + t, "cname", t, "type", "tag", "images", DpEndpoints.top(u.tagged(t))));
            r.ok("data", data);
        });
        s.handle("v2/trendinguser.php", r -> {
            List<Map<String, Object>> list = "tag".equals(r.param("type")) ? u.tagged(r.param("name")) : u.uploads;
            r.ok("images", page(sorted(list, "downloads"), r));
        });
        s.handle("v2/adddownloaduser.php", r -> StubServer.countDownload(u.uploads, r));
        s.handle("v2/report.php", r -> {
            String user = r.param("username");
            if (StubServer.find(u.uploads, r.intParam("id", -1)) == null) {
                r.fail("Photo not found");
            } else if (user == null || user.trim().isEmpty()) {
                r.fail("Please login to report");
            } else {
                u.reports.add(obj("id", r.intParam("id", -1), "username", user, "report", r.param("report", "")));
                r.ok("message", "Thanks, the photo will be reviewed");
            }
        });
        s.handle("v2/deletephoto.php", r -> {
            Map<String, Object> m = StubServer.find(u.uploads, r.intParam("id", -1));
            if (m == null) {
                r.fail("Photo not found");
                return;
            }
            u.uploads.remove(m);
            s.removeFile((String) m.get("url"));
            r.ok("message", "Photo deleted");
        });
        s.handle("v2/useruploads/photoUpload.php", r -> {
            String user = r.param("username"), photo = r.param("photo");
            byte[] data;
            try {
                data = Base64.getMimeDecoder().decode(photo == null ? "" : photo);
            } catch (IllegalArgumentException e) {
                data = new byte[0];
            }
            String name = r.param("name", "").replaceAll("[^A-Za-z0-9._-]", "");
            if (user == null || user.trim().isEmpty()) {
                r.fail("Please login to upload");
            } else if (data.length == 0) {
                r.fail("No photo received");
            } else {
                u.add(s, user.trim(), r.param("tags", ""), name.isEmpty() ? "photo.jpg" : name, data, StubServer.date(-1), 0);
                r.ok("message", "Photo uploaded");
            }
        });
    }
}
