/*
 * Runs on three kinds of threads. The GL thread calls onSurfaceCreated, onSurfaceChanged and
 * onDrawFrame. The SurfaceTexture reports new frames through onFrameAvailable. Other threads set
 * the player, source config and callbacks through volatile fields or the copy-on-write list.
 * onSurfaceCreated must run before onDrawFrame, because it builds the program, texture and sphere
 * buffers that drawing uses. It also hands the new SurfaceTexture to the attached callback on the
 * main thread. The surfaceTexture and frameAvailable pair is guarded by the instance lock.
 */
package com.bitmovin.player.vr;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Looper;

import com.bitmovin.player.api.Player;
import com.bitmovin.player.api.source.SourceConfig;
import com.bitmovin.player.api.vr.VrApi;
import com.bitmovin.player.api.vr.VrContentType;
import com.bitmovin.player.api.vr.VrRenderer;
import com.bitmovin.player.api.vr.orientation.ViewingDirection;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the video onto the inside of a sphere seen from its centre. The video arrives in a
 * SurfaceTexture bound to an external OES texture; each frame first ticks the update callbacks
 * (which move the viewing direction), then draws the sphere as seen along the player's viewing
 * direction, once or, in stereo mode, once per eye side by side. For Sbs and Tab content each eye
 * samples its own half of the video frame.
 */
public class VrGlRenderer implements GLSurfaceView.Renderer, VrRenderer, SurfaceTexture.OnFrameAvailableListener {
    /**
     * uTexRegion maps the sphere's 0..1 coordinate into one eye's part of the frame before the
     * SurfaceTexture transform is applied. Example: with RIGHT_HALF, aTexCoord (0.5, 0.2) becomes
     * (0.5 + 0.5 * 0.5, 0 + 0.2 * 1) = (0.75, 0.2).
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 uMvpMatrix;\n"
            + "uniform mat4 uTexMatrix;\n"
            + "uniform vec4 uTexRegion;\n"
            + "attribute vec4 aPosition;\n"
            + "attribute vec2 aTexCoord;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "  gl_Position = uMvpMatrix * aPosition;\n"
            + "  vec2 regionCoord = uTexRegion.xy + aTexCoord * uTexRegion.zw;\n"
            + "  vTexCoord = (uTexMatrix * vec4(regionCoord, 0.0, 1.0)).xy;\n"
            + "}\n";
    /**
     * The external OES sampler matches the GL_TEXTURE_EXTERNAL_OES texture that the SurfaceTexture
     * writes into.
     */
    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "uniform samplerExternalOES uTexture;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(uTexture, vTexCoord);\n"
            + "}\n";

    /**
     * The view matrix only rotates, so every sphere point stays 50 units from the camera, inside
     * the near 0.1 to far 100 clipping range.
     */
    private static final float SPHERE_RADIUS = 50f;
    /**
     * 65 rings of 129 vertices give 8385 vertices, which fits the short indices used for drawing.
     */
    private static final int SPHERE_STACKS = 64;
    private static final int SPHERE_SLICES = 128;
    /**
     * Vertical field of view in degrees, as perspectiveM expects.
     */
    private static final float FIELD_OF_VIEW = 75f;
    private static final float NEAR_PLANE = 0.1f;
    private static final float FAR_PLANE = 100f;

    /** Texture regions as (offsetU, offsetV, scaleU, scaleV); v runs upwards. */
    private static final float[] FULL_FRAME = {0f, 0f, 1f, 1f};
    /**
     * The left and right halves split the frame for Sbs content.
     */
    private static final float[] LEFT_HALF = {0f, 0f, 0.5f, 1f};
    private static final float[] RIGHT_HALF = {0.5f, 0f, 0.5f, 1f};
    /**
     * With v running upwards, the top half is v from 0.5 to 1; Tab content gives it to the left
     * eye.
     */
    private static final float[] TOP_HALF = {0f, 0.5f, 1f, 0.5f};
    private static final float[] BOTTOM_HALF = {0f, 0f, 1f, 0.5f};

    /**
     * Lets the GL thread iterate while other threads add or remove, without a
     * ConcurrentModificationException.
     */
    private final List<UpdateCallback> updateCallbacks = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile Player player;
    private volatile SourceConfig sourceConfig;
    private volatile SurfaceTextureCallback surfaceTextureCallback;

    /**
     * Starts as identity from the constructor, so drawing before the first frame uses
     * untransformed coordinates.
     */
    private final float[] textureMatrix = new float[16];
    private final float[] projectionMatrix = new float[16];
    private final float[] viewMatrix = new float[16];
    private final float[] mvpMatrix = new float[16];

    /**
     * Guarded by the instance lock together with frameAvailable, because onFrameAvailable and the
     * GL thread both touch them.
     */
    private SurfaceTexture surfaceTexture;
    private boolean frameAvailable;
    /**
     * This field and the ones after it down to lastFrameTimeNanos are used only on the GL thread.
     */
    private int textureId;
    private int program;
    private int positionHandle;
    private int texCoordHandle;
    private int mvpMatrixHandle;
    private int texMatrixHandle;
    private int texRegionHandle;
    private int textureHandle;
    private FloatBuffer vertexBuffer;
    private FloatBuffer texCoordBuffer;
    private ShortBuffer indexBuffer;
    private int indexCount;
    private int surfaceWidth;
    private int surfaceHeight;
    /**
     * Zero means there is no previous frame, so the next tick reports a frame time of 0.
     */
    private long lastFrameTimeNanos;

    public VrGlRenderer(Player player) {
        this.player = player;
        Matrix.setIdentityM(textureMatrix, 0);
    }

    /**
     * The callback learns about the SurfaceTexture on the main thread once the GL surface exists.
     */
    public void attachTo(SurfaceTextureCallback callback) {
        // The callback is read only in onSurfaceCreated, so attaching it after the surface exists
        // delivers nothing until the next surface is created.
        this.surfaceTextureCallback = callback;
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    @Override
    public void addUpdateCallback(UpdateCallback callback) {
        // A callback already in the list is not added again, so it is ticked once per frame.
        if (callback != null && !updateCallbacks.contains(callback)) {
            updateCallbacks.add(callback);
        }
    }

    @Override
    public void removeUpdateCallback(UpdateCallback callback) {
        updateCallbacks.remove(callback);
    }

    /**
     * Null (no active source) leaves the sphere undrawn.
     */
    @Override
    public void setSourceConfig(SourceConfig newSourceConfig) {
        this.sourceConfig = newSourceConfig;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // Only a flag is set; updateTexImage must run on the GL thread, and that happens in
        // onDrawFrame.
        synchronized (this) {
            frameAvailable = true;
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Culling is off because the sphere is seen from inside, and depth testing is off because
        // there is a single surface.
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glDisable(GLES20.GL_CULL_FACE);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);

        // Throws IllegalStateException if a shader fails to compile or the program fails to link,
        // which stops onSurfaceCreated.
        program = createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
        texCoordHandle = GLES20.glGetAttribLocation(program, "aTexCoord");
        mvpMatrixHandle = GLES20.glGetUniformLocation(program, "uMvpMatrix");
        texMatrixHandle = GLES20.glGetUniformLocation(program, "uTexMatrix");
        texRegionHandle = GLES20.glGetUniformLocation(program, "uTexRegion");
        textureHandle = GLES20.glGetUniformLocation(program, "uTexture");
        buildSphere();

        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];
        // Clamping keeps samples near the seam and poles from wrapping to the opposite edge of the
        // frame.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        // A new GL context (first start or after the old one was lost) needs a new SurfaceTexture.
        if (surfaceTexture != null) {
            surfaceTexture.release();
        }
        final SurfaceTexture newSurfaceTexture = new SurfaceTexture(textureId);
        newSurfaceTexture.setOnFrameAvailableListener(this);
        // Resetting the flag discards a frame reported for the old texture.
        synchronized (this) {
            surfaceTexture = newSurfaceTexture;
            frameAvailable = false;
        }
        // The next frame after a new surface ticks the callbacks with 0 instead of the time since
        // the old context.
        lastFrameTimeNanos = 0;

        // The volatile field is read once, so the posted runnable uses the callback seen here.
        final SurfaceTextureCallback callback = surfaceTextureCallback;
        if (callback != null) {
            // The surface ends up at the player, which is used from the main thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Gets the new SurfaceTexture, not the field, which a later onSurfaceCreated
                    // may replace.
                    callback.onSurfaceTextureAvailable(newSurfaceTexture);
                }
            });
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // These stay 0 until the first call, and onDrawFrame draws nothing while either one is 0.
        surfaceWidth = width;
        surfaceHeight = height;
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        synchronized (this) {
            if (frameAvailable && surfaceTexture != null) {
                // Latches the newest frame, so several frames that arrive between draws lead to a
                // single update.
                surfaceTexture.updateTexImage();
                surfaceTexture.getTransformMatrix(textureMatrix);
                frameAvailable = false;
            }
        }

        long now = System.nanoTime();
        // The frame time is in seconds. Example: 16,666,667 ns after the last frame gives 0.0167.
        double frameTime = lastFrameTimeNanos == 0 ? 0.0 : (now - lastFrameTimeNanos) / 1_000_000_000.0;
        lastFrameTimeNanos = now;
        // Callbacks run before the direction is read, so their changes show up in this frame.
        for (UpdateCallback callback : updateCallbacks) {
            callback.update(frameTime);
        }

        // Clearing comes before the early returns, so a frame with nothing to draw shows black.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        SourceConfig config = sourceConfig;
        Player currentPlayer = player;
        if (config == null || currentPlayer == null || surfaceWidth == 0 || surfaceHeight == 0) {
            return;
        }
        VrContentType contentType = config.getVrConfig().getVrContentType();
        if (contentType == null || contentType == VrContentType.None) {
            return;
        }

        // The direction and stereo mode come from the player's VrApi, not from this renderer.
        VrApi vr = currentPlayer.getVr();
        ViewingDirection direction = vr.getViewingDirection();
        updateViewMatrix(direction);

        if (vr.isStereo()) {
            // Example: a width of 1920 gives two 960-pixel eyes, at x 0 and x 960. An odd width
            // leaves the last column cleared but not drawn.
            int eyeWidth = surfaceWidth / 2;
            drawEye(0, eyeWidth, leftEyeRegion(contentType));
            drawEye(eyeWidth, eyeWidth, rightEyeRegion(contentType));
        } else {
            // Mono drawing uses the left-eye region, so Sbs content shows its left half and Tab
            // content its top half.
            drawEye(0, surfaceWidth, leftEyeRegion(contentType));
        }
        // Leaves the viewport covering the whole surface, as onSurfaceChanged set it.
        GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
    }

    private static float[] leftEyeRegion(VrContentType contentType) {
        switch (contentType) {
            case Sbs:
                return LEFT_HALF;
            case Tab:
                return TOP_HALF;
            // Any other content type, such as plain mono video, samples the whole frame.
            default:
                return FULL_FRAME;
        }
    }

    private static float[] rightEyeRegion(VrContentType contentType) {
        switch (contentType) {
            case Sbs:
                return RIGHT_HALF;
            case Tab:
                return BOTTOM_HALF;
            default:
                return FULL_FRAME;
        }
    }

    /**
     * The camera turns by yaw about the vertical axis, then by pitch up or down, then rolls; the
     * view matrix is the inverse of that.
     */
    private void updateViewMatrix(ViewingDirection direction) {
        Matrix.setIdentityM(viewMatrix, 0);
        // A null direction keeps the identity matrix, which looks along -z at the centre of the
        // video.
        if (direction == null) {
            return;
        }
        // rotateM multiplies on the right, so vertices get yaw first, then the negated pitch, then
        // roll.
        Matrix.rotateM(viewMatrix, 0, (float) direction.getRoll(), 0f, 0f, 1f);
        Matrix.rotateM(viewMatrix, 0, (float) -direction.getPitch(), 1f, 0f, 0f);
        Matrix.rotateM(viewMatrix, 0, (float) direction.getYaw(), 0f, 1f, 0f);
    }

    private void drawEye(int x, int width, float[] texRegion) {
        GLES20.glViewport(x, 0, width, surfaceHeight);
        // The aspect ratio is per eye. Example: a 960 by 1080 eye gives 0.889.
        Matrix.perspectiveM(projectionMatrix, 0, FIELD_OF_VIEW, (float) width / surfaceHeight, NEAR_PLANE, FAR_PLANE);
        // There is no model matrix, because the sphere is centred on the camera.
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, viewMatrix, 0);

        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        // Points the sampler at texture unit 0, where the texture was just bound.
        GLES20.glUniform1i(textureHandle, 0);
        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(texMatrixHandle, 1, false, textureMatrix, 0);
        GLES20.glUniform4fv(texRegionHandle, 1, texRegion, 0);

        // GL reads from each buffer's current position, so every buffer is rewound before use.
        vertexBuffer.position(0);
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        texCoordBuffer.position(0);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
        indexBuffer.position(0);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexCount, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordHandle);
    }

    /**
     * A latitude/longitude sphere, textured so the video is not mirrored when seen from inside;
     * v is 1 at the top pole and 0 at the bottom.
     */
    private void buildSphere() {
        // 65 rings from pole to pole, each with 129 vertices, because the seam vertex is doubled.
        int vertexCount = (SPHERE_STACKS + 1) * (SPHERE_SLICES + 1);
        float[] positions = new float[vertexCount * 3];
        float[] texCoords = new float[vertexCount * 2];
        int p = 0;
        int t = 0;
        for (int stack = 0; stack <= SPHERE_STACKS; stack++) {
            // polar runs from 0 at the top pole (y = +50) to PI at the bottom pole (y = -50).
            double polar = Math.PI * stack / SPHERE_STACKS;
            float y = (float) Math.cos(polar) * SPHERE_RADIUS;
            float ringRadius = (float) Math.sin(polar) * SPHERE_RADIUS;
            for (int slice = 0; slice <= SPHERE_SLICES; slice++) {
                // Slice 0 lies behind the viewer (+z), the middle slice straight ahead (-z), so
                // the centre of the video (u = 0.5) is what the viewer sees first; u grows to the
                // right as seen from inside.
                double azimuth = 2 * Math.PI * slice / SPHERE_SLICES - Math.PI;
                // Example: slice 0 has azimuth -PI, giving x 0 and z +ringRadius; slice 64 has
                // azimuth 0, giving z -ringRadius.
                positions[p++] = (float) Math.sin(azimuth) * ringRadius;
                positions[p++] = y;
                positions[p++] = (float) -Math.cos(azimuth) * ringRadius;
                // The last slice sits where slice 0 sits but has u = 1, so the seam interpolates
                // from 1 to 1 - 1/128 instead of across the whole frame.
                texCoords[t++] = (float) slice / SPHERE_SLICES;
                // Example: stack 0 gets v 1 and stack 64 gets v 0.
                texCoords[t++] = 1f - (float) stack / SPHERE_STACKS;
            }
        }

        // Two triangles per quad: 64 * 128 * 6 = 49152 indices.
        short[] indices = new short[SPHERE_STACKS * SPHERE_SLICES * 6];
        int i = 0;
        for (int stack = 0; stack < SPHERE_STACKS; stack++) {
            for (int slice = 0; slice < SPHERE_SLICES; slice++) {
                // Rows are 129 vertices apart. Example: stack 1, slice 0 gives topLeft 129 and
                // bottomLeft 258.
                short topLeft = (short) (stack * (SPHERE_SLICES + 1) + slice);
                short bottomLeft = (short) (topLeft + SPHERE_SLICES + 1);
                // Each quad becomes the triangles (topLeft, bottomLeft, topRight) and (topRight,
                // bottomLeft, bottomRight).
                indices[i++] = topLeft;
                indices[i++] = bottomLeft;
                indices[i++] = (short) (topLeft + 1);
                indices[i++] = (short) (topLeft + 1);
                indices[i++] = bottomLeft;
                indices[i++] = (short) (bottomLeft + 1);
            }
        }
        indexCount = indices.length;
        // GL reads the data from direct buffers in native byte order, with 4 bytes per float and 2
        // per short.
        vertexBuffer = ByteBuffer.allocateDirect(positions.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(positions).position(0);
        texCoordBuffer = ByteBuffer.allocateDirect(texCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        texCoordBuffer.put(texCoords).position(0);
        indexBuffer = ByteBuffer.allocateDirect(indices.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
        indexBuffer.put(indices).position(0);
    }

    private static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // The program is deleted before the exception, and the exception carries the link log.
        if (status[0] != GLES20.GL_TRUE) {
            String log = GLES20.glGetProgramInfoLog(program);
            GLES20.glDeleteProgram(program);
            throw new IllegalStateException("Could not link VR program: " + log);
        }
        return program;
    }

    private static int compileShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        // The shader is deleted before the exception, and the exception carries the compile log.
        if (status[0] != GLES20.GL_TRUE) {
            String log = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            throw new IllegalStateException("Could not compile VR shader: " + log);
        }
        return shader;
    }
}
