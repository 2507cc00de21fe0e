package app.gl.render;

public class GLRenderer {
}
