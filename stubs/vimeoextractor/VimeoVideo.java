// Stand-in for the Vimeo extractor library, which no registry here serves:
// a video's title and its progressive streams (quality -> URL).
package vimeoextractor;

import java.util.Map;

public class VimeoVideo {
    private final String title;
    private final Map<String, String> streams;

    public VimeoVideo(String title, Map<String, String> streams) {
        this.title = title;
        this.streams = streams;
    }

    public String getTitle() {
        return title;
    }

    public Map<String, String> getStreams() {
        return streams;
    }
}
