/*
 * Holds one decoded bitmap as one or more GL textures, plus the buffers drawTile uses to place
 * them. initProgram builds the shared shader program and stores its handles and the maximum
 * texture size in static fields, so it must run before any tile is constructed. The constructor
 * splits a bitmap larger than that size into a grid of textures, uploads each piece and recycles
 * the bitmap. A null bitmap yields a tile that is never ready and has no buffers.
 */
package app.render;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.opengl.GLES20;

import util.AppUtils;

import java.nio.FloatBuffer;

public class TextureTile {

    public static int mvpLocation;

    public static int positionLocation;

    public static int texCoordLocation;

    public static int textureLocation;

    public static int programHandle;

    public static int maxTextureSize;

    public int[] textureIds;

    public final float[] vertexData = new float[18];

    public FloatBuffer vertexBuffer;

    public FloatBuffer texCoordBuffer;

    /**
     * Listed in the same vertex order as vertexData, so the top-left corner of each triangle pair
     * samples (0,0).
     */
    public static final float[] texCoords = new float[]{
            0f, 0f, 0f, 1f, 1f, 1f,
            0f, 0f, 1f, 1f, 1f, 0f
    };

    public int tileSize;
    public int columns = 1;
    public int rows = 1;
    public int imageWidth = 0;
    public int imageHeight = 0;

    public float aspect;

    public static void initProgram() {
        final String vertexShaderCode =
                "uniform mat4 uMVPMatrix;" +
                        "attribute vec4 aPosition;" +
                        "attribute vec2 aTexCoords;" +
                        "varying vec2 vTexCoords;" +
                        "void main(){" +
                        "  vTexCoords = aTexCoords;" +
                        "  gl_Position = uMVPMatrix * aPosition;" +
                        "}";
        int vertexShader =
                GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
        GLES20.glShaderSource(vertexShader, vertexShaderCode);
        GLES20.glCompileShader(vertexShader);
        AppUtils.checkGlError("glCompileShader");
        final String fragmentShaderCode =
                "precision mediump float;" +
                        "uniform sampler2D uTexture;" +
                        "varying vec2 vTexCoords;" +
                        "void main(){" +
                        "  gl_FragColor = texture2D(uTexture, vTexCoords);" +
                        "}";
        int fragmentShader = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
        GLES20.glShaderSource(fragmentShader, fragmentShaderCode);
        GLES20.glCompileShader(fragmentShader);
        AppUtils.checkGlError("glCompileShader");
        int program = GLES20.glCreateProgram();
        AppUtils.checkGlError("glCreateProgram");
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        AppUtils.checkGlError("glLinkProgram");
        // Attached shaders may be flagged for deletion, because they stay alive for as long as the
        // program uses them.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        programHandle = program;
        positionLocation = GLES20.glGetAttribLocation(programHandle, "aPosition");
        texCoordLocation = GLES20.glGetAttribLocation(programHandle, "aTexCoords");
        mvpLocation = GLES20.glGetUniformLocation(programHandle, "uMVPMatrix");
        textureLocation = GLES20.glGetUniformLocation(programHandle, "uTexture");
        int[] maxTexSize = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxTexSize, 0);
        maxTextureSize = maxTexSize[0];
    }

    public TextureTile(Bitmap bitmap) {
        tileSize = maxTextureSize;
        if (bitmap == null)
            return;
        ready = true;
        vertexBuffer = AppUtils.newFloatBuffer(vertexData.length);
        FloatBuffer texCoordBuffer = AppUtils.newFloatBuffer(TextureTile.texCoords.length);
        texCoordBuffer.put(TextureTile.texCoords);
        texCoordBuffer.position(0);
        this.texCoordBuffer = texCoordBuffer;
        imageWidth = bitmap.getWidth();
        imageHeight = bitmap.getHeight();
        aspect = (float) imageWidth / imageHeight;
        // The height of the partial top strip, or 0 when the height divides evenly into tileSize.
        int leftoverHeight = imageHeight % tileSize;
        int tiles = 1;
        // Dividing by tileSize + 1 adds a piece only when a dimension exceeds tileSize: with
        // tileSize 4096, a width of 4096 gives 1 column and 6000 gives 2.
        int texturesX = imageWidth / (tileSize + 1);
        tiles += texturesX;
        columns = tiles;
        tiles = 1;
        int texturesY = imageHeight / (tileSize + 1);
        tiles += texturesY;
        rows = tiles;
        textureIds = new int[columns * rows];
        Rect rect;
        if (columns != 1 || rows != 1) {
            // split the bitmap into textures no larger than the maximum texture size
            rect = new Rect();
            for (int row = 0; row < rows; row++) {
                for (int col = 0; col < columns; col++) {
                    // Row 0 takes the bottom strip of the bitmap. For height 6000 and tileSize
                    // 4096, the leftover is 1904, so after the shift and clip row 0 covers y 1904
                    // to 6000 and row 1 covers y 0 to 1904.
                    rect.set(tileSize * col, tileSize * (rows - row - 1), tileSize * (col + 1), tileSize * (rows - row));
                    if (leftoverHeight > 0) {
                        rect.offset(0, -tileSize + leftoverHeight);
                    }
                    // The last column and the top row keep only the part inside the bitmap.
                    rect.intersect(0, 0, imageWidth, imageHeight);
                    Bitmap subBitmap = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
                    // Pieces are stored row-major at col + row * columns, the order in which
                    // drawTile binds them.
                    textureIds[col + row * columns] = AppUtils.loadTexture(subBitmap);
                    // Each piece is recycled after upload, and so is the source bitmap at the end,
                    // so the tile keeps no bitmap.
                    subBitmap.recycle();
                }
            }
        } else {
            textureIds[0] = AppUtils.loadTexture(bitmap);
        }
        bitmap.recycle();
    }

    /**
     * Set only when a bitmap was given; drawTile skips any tile where it is false.
     */
    public boolean ready = false;
}
