/*
 * Carries a task's status code together with a progress value, a text or a throwable. Each
 * constructor sets the code and one payload field, leaving the others at their defaults of 0 or
 * null. The shared constants and the factory methods choose the codes.
 */
package app.live;

public class TaskResult {

    public static final TaskResult IDLE = new TaskResult(0, null);
    public static final TaskResult LOADING = new TaskResult(1, 0f);
    public static final TaskResult ERROR = new TaskResult(3, 0f);
    public static final TaskResult CANCELLED = new TaskResult(4, 0f);

    public @interface StatusCode {

    }

    @StatusCode
    public int code;
    public float progress;
    public String text;
    public Throwable error;

    public static TaskResult ofText(String text) {
        return new TaskResult(2, text);
    }

    public static TaskResult ofNotice(String text) {
        return new TaskResult(0, text);
    }

    /**
     * Uses code 2, the same code as ofText, so such a result is told apart by whether error or
     * text is set.
     */
    public static TaskResult ofError(Throwable throwable) {
        return new TaskResult(throwable);
    }
    public static TaskResult ofProgress(float progress) {
        return new TaskResult(1, progress);
    }

    public TaskResult(int statusCode, String text) {
        code = statusCode;
        this.text = text;
    }

    public TaskResult(int statusCode, float progress) {
        code = statusCode;
        this.progress = progress;
    }

    public TaskResult(Throwable error) {
        this.code = 2;
        this.error = error;
    }
}
