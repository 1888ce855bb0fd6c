package View.Run;

/**
 * The splash window that a program loader reports its progress to.
 */
public interface MainEasyStartInterface {

    void setSteps(int steps);

    /**
     * Main adds this value to the current progress instead of setting it.
     */
    void setLoadingState(int state);

    void endofThread() throws InterruptedException;
}
