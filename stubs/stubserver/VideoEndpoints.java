// Stands in for the app's PHP backend: video status endpoints (categories and languages,
// category/language, latest, trending and search feeds, related videos, download counter).
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static stubserver.StubServer.obj;
import static stubserver.StubServer.page;
import static stubserver.StubServer.sorted;

final class VideoEndpoints {
    static final String[] CATEGORIES = {"Love", "Sad", "Funny", "Motivational"};
    static final String[] LANGUAGES = {"Hindi", "English", "Tamil"};
    static final int COUNT = 48;

    final List<Map<String, Object>> videos = new ArrayList<>();

    List<Map<String, Object>> where(Predicate<Map<String, Object>> p) {
        return videos.stream().filter(p).collect(Collectors.toList());
    }

    static void register(StubServer s) {
        VideoEndpoints v = new VideoEndpoints();
        for (int c = 1; c <= CATEGORIES.length; c++) s.putFile("icons/vcat" + c + ".png", StubServer.image(c / 5f + 0.05f, "png"));
        for (int id = 1; id <= COUNT; id++) {
            int cid = id <= 26 ? 1 : 2 + id % 3, lang = 1 + id % 3;
            v.videos.add(obj("id", id, "title", CATEGORIES[cid - 1] + " status " + id, "url", "videos/v" + id + ".mp4",
                    "downloads", id * 41 % 89 * 10 + id, "cid", cid, "language", lang, "language_name", LANGUAGES[lang - 1],
                    "image", "thumbs/v" + id + ".jpg", "cname", CATEGORIES[cid - 1], "youtube", "", "date", StubServer.date(id * 17 % COUNT * 5)));
            s.putFile("thumbs/v" + id + ".jpg", StubServer.image(id * 0.382f, "jpg"));
            s.putFile("videos/v" + id + ".mp4", ("placeholder video " + id).getBytes(StandardCharsets.UTF_8));
        }

        s.handle("v2/video_categories.php", r -> {
            List<Object> cats = new ArrayList<>(), langs = new ArrayList<>();
            for (int c = 1; c <= CATEGORIES.length; c++) cats.add(obj("id", c, "name", CATEGORIES[c - 1], "icon", "icons/vcat" + c + ".png"));
            for (int l = 1; l <= LANGUAGES.length; l++) langs.add(obj("id", l, "name", LANGUAGES[l - 1]));
            r.ok("categories", cats, "languages", langs);
        });
        s.handle("v2/categoryvideo.php", r -> {
            String key = "language".equals(r.param("type")) ? "language" : "cid";
            int id = r.intParam("id", -1);
            r.ok("videos", page(sorted(v.where(m -> (Integer) m.get(key) == id), r.param("order")), r));
        });
        s.handle("v2/latestvideos.php", r -> r.ok("videos", page(sorted(v.videos, "date"), r)));
        s.handle("v2/trendingvideos.php", r -> r.ok("videos", page(sorted(v.videos, "downloads"), r)));
        s.handle("v2/searchvideos.php", r -> {
            String k = r.param("keyword", "").trim().toLowerCase();
            List<Map<String, Object>> list = k.isEmpty() ? new ArrayList<>() : v.where(m -> (m.get("title") + " " + m.get("language_name")).toLowerCase().contains(k));
            r.ok("videos", page(sorted(list, "date"), r));
        });
        s.handle("v2/relatedvideos.php", r -> {
            int id = r.intParam("id", -1), cid = r.intParam("cid", -1);
            List<Map<String, Object>> list = DpEndpoints.top(v.where(m -> (Integer) m.get("cid") == cid && (Integer) m.get("id") != id));
            r.ok("videos", list.isEmpty() ? null : list);
        });
        s.handle("v2/adddownloadvideo.php", r -> StubServer.countDownload(v.videos, r));
    }
}
