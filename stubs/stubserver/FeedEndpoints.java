// Stands in for the OneFeed news-feed server that the OneFeed SDK (com.zenmemex.sdk.onefeed) calls:
// feed pages, story search and the story pages, computed from its own store of sections and cards.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubserver.StubServer.obj;

final class FeedEndpoints {
    static final String[] TOPICS = {"Cricket", "Markets", "Space", "Music", "Travel", "Food", "Films", "Health"};
    /** Cards per section by view type 1-6: solo cards have one, the strip (6) has five. */
    static final int[] CARDS = {1, 3, 1, 3, 3, 5};
    static final int PAGE_SIZE = 6;
    static final int SEARCH_PAGE_SIZE = 10;

    final List<Map<String, Object>> sections = new ArrayList<>();
    final List<Map<String, Object>> cards = new ArrayList<>();

    static void register(StubServer s) {
        FeedEndpoints f = new FeedEndpoints();
        String base = s.getBaseUrl();
        for (int p = 1; p <= 4; p++) s.putFile("onefeed/publisher" + p + ".png", StubServer.image(p / 4f, "png"));
        // two pages: each has one section of every view type
        for (int i = 0; i < 2 * PAGE_SIZE; i++) {
            int type = i % 6 + 1;
            List<Map<String, Object>> list = new ArrayList<>();
            for (int c = 0; c < CARDS[type - 1]; c++) {
                int n = f.cards.size() + 1;
                String topic = TOPICS[n % TOPICS.length];
                int p = n % 4 + 1;
                Map<String, Object> card = obj("id", "c" + n, "story_title", topic + ": story " + n,
                        "story_url", base + "onefeed/story?id=c" + n, "cover_image", base + "onefeed/cover" + n + ".jpg",
                        "shield_text", n % 2 == 0 ? topic : "", "shield_bg", "#e91e63",
                        "badge_text", n % 3 == 0 ? n + ":00" : "", "publisher_name", "Daily " + TOPICS[p],
                        "publisher_icon_url", base + "onefeed/publisher" + p + ".png",
                        "user_fname", n % 5 == 0 ? "" : "Reader " + p, "doa", StubServer.date(n * 7));
                s.putFile("onefeed/cover" + n + ".jpg", StubServer.image(n * 0.618f, "jpg"));
                f.cards.add(card);
                list.add(card);
            }
            f.sections.add(obj("view_type", type, "cards", list));
        }

        // page 1 is the first; a page past the end has no sections
        s.handle("onefeed/feed", r -> {
            int from = Math.max(0, r.intParam("page", 1) - 1) * PAGE_SIZE;
            int start = Math.min(from, f.sections.size());
            r.json(obj("page", r.intParam("page", 1),
                    "sections", f.sections.subList(start, Math.min(f.sections.size(), start + PAGE_SIZE))));
        });
        // stories whose title holds q, ignoring case; page 0 is the first
        s.handle("onefeed/search", r -> {
            String q = r.param("q", "").toLowerCase(Locale.ROOT);
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> card : f.cards) {
                if (((String) card.get("story_title")).toLowerCase(Locale.ROOT).contains(q)) found.add(card);
            }
            int start = Math.min(Math.max(0, r.intParam("page", 0)) * SEARCH_PAGE_SIZE, found.size());
            r.json(obj("query", r.param("q", ""), "page", r.intParam("page", 0),
                    "stories", found.subList(start, Math.min(found.size(), start + SEARCH_PAGE_SIZE))));
        });
        s.handle("onefeed/story", r -> {
            for (Map<String, Object> card : f.cards) {
                if (card.get("id").equals(r.param("id"))) {
                    r.reply(200, "text/html; charset=utf-8", ("<html><body><h1>" + card.get("story_title")
                            + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
            r.reply(404, "text/html; charset=utf-8", "<html><body>Not found</body></html>".getBytes(StandardCharsets.UTF_8));
        });
    }
}
