// Part of the replacement server (stubs/replacement/backend): the WUP functions (backend.md 4).
package replacement.backend;

final class WupHandler {

    private final BackendServer s;

    WupHandler(BackendServer s) {
        this.s = s;
    }

    byte[] handle(byte[] packet) {
        throw new UnsupportedOperationException("WUP dispatch needs the JCE runtime");
    }
}
