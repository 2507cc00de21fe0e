package app.preview;

import e.n.f.j_2;
import e.n.f.k_2;

/**
 * The builder chain runs once during class initialization, and every access to gson reuses the
 * result.
 */
public class JsonHolder {
    // shared instance, built once
    public static final j_2 gson = new k_2()
            .b()
            .e()
            .a();
}
