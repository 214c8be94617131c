// Stand-in for EpMedia (VideoHandle): hears how an EpEditor job ends, on the job's thread.
package VideoHandle;

public interface OnEditorListener {

    void onSuccess();

    void onFailure();

    void onProgress(float progress);
}
