// Stand-in for the Vimeo extractor library, which no registry here serves:
// callback for VimeoExtractor, called on a background thread.
package vimeoextractor;

public interface OnVimeoExtractionListener {
    void onSuccess(VimeoVideo video);

    void onFailure(Throwable throwable);
}
