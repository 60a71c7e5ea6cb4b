/*
 * Draws a 3×3×3 cube puzzle of 27 textured cubelets with libGDX and lets the player turn its
 * layers by dragging, while touches that miss the cube go on to a camera controller. create builds
 * one mesh per cubelet, bakes its position into the vertices, and files each cubelet into face and
 * layer arrays. touchDown picks the touched cubelet and face. touchDragged then fixes a layer and
 * rotation axis and feeds 3-degree steps, and touchUp hands the unfinished turn to render. render
 * rotates the layer's vertices in place each frame, snaps a released turn to a quarter turn, and
 * then calls rotateLayer to permute the layer arrays. The first touch starts a ten-move random
 * shuffle animated at 5 degrees per frame; the flags touchActive, faceSelected, turnPending and
 * shuffling, and turnAngle, are shared between the input callbacks and render.
 */
package com.dorretec;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.utils.CameraInputController;
import com.badlogic.gdx.graphics.g3d.utils.MeshBuilder;
import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.math.collision.Ray;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Serves as both application listener and input processor; create registers it ahead of the camera
 * controller, so a touch callback returning false lets the camera handle that gesture.
 */
public class RubikCubeScreen extends InputAdapter implements ApplicationListener {

    private static final String RUBIK_TEXTURE = "rubik.png";
    private static final String SHAKE_TEXTURE = "shake.png";
    private static final String RUBIT_TEXTURE = "rubit.png";
    private static final String CLICK_SOUND = "click.wav";
    /**
     * Cubelets are 6 wide with centres 6.2 apart, leaving a 0.2 gap; outer faces sit 6.2 + 3 = 9.2
     * from the origin.
     */
    private static final float CUBE_WIDTH = 6;
    private static final float CUBE_SPACING = 6.2f;

    private static final float NEAR_DISTANCE = 1f;
    private static final float FAR_DISTANCE = 300f;

    private static final float SHAKE_DURATION = 0.1f;
    private static final int SHAKE_FRAMES = 2;

    private Texture rubikTexture;
    public PerspectiveCamera camera;
    public ModelBatch modelBatch;
    public Model cubeModel;
    public Environment environment;
    public MeshBuilder meshBuilder;
    ModelBuilder modelBuilder;
    /**
     * Per CubeFace ordinal, the cubelets built with that sticker; create fills nine of the ten
     * slots of each row.
     */
    public Mesh[][] colorFaces;
    /**
     * Per layer index, the nine cubelets in that layer as a row-major 3×3 grid; the code treats
     * indices 0–2 as X layers, 3–5 as Y and 6–8 as Z, and slot 4 holds the layer's middle cubelet.
     */
    public Mesh[][] layerCubes;
    public CameraInputController cameraController;

    private Texture shakeTexture;
    private Texture rubitTexture;

    private Sound clickSound;
    float elapsed;
    private Animation<TextureRegion> shakeAnimation;
    private SpriteBatch spriteBatch;
    private TextureRegion[] shakeFrames;
    private float unitScale;

    /**
     * For each axis, the layer index of the touched cubelet, written by pickFace and read by
     * touchDragged to pick the turning layer.
     */
    int[] hitLayers = new int[3];
    /**
     * Degrees the moving layer has turned so far, in steps of 3 for player turns and 5 for shuffle
     * moves; reset to 0 after each committed quarter turn.
     */
    int turnAngle = 0;
    GridCell[] layerOrder = new GridCell[]{GridCell.X1, GridCell.Y1, GridCell.Z1, GridCell.X2, GridCell.Y3, GridCell.Z1};
    Vector3[] axes = new Vector3[]{Vector3.X, Vector3.Y, Vector3.Z};
    /**
     * World point where the touch ray met a cubelet at touchDown; touchDragged measures the
     * finger's travel from it.
     */
    Vector3 hitPoint;
    /**
     * An element of faceNormals, or a fresh zero vector, compared by reference in touchDragged.
     */
    Vector3 pickedNormal;
    /**
     * +1 or -1, the sign of turnVector; combined with the sign of turnAngle it gives rotateLayer's
     * direction.
     */
    int pickedSide;
    /**
     * Axis (0 X, 1 Y, 2 Z) whose hit layer's middle cubelet lies nearest the touch point.
     */
    int pickedAxis;
    int shuffleIndex = 0;

    Vector2 touchDelta;
    /**
     * True while a press that began on a cubelet is held; cleared by touchUp or when the drag
     * leaves the touched face.
     */
    boolean touchActive;
    /**
     * Set once touchDragged has fixed selectedLayer and turnVector; while it is set, render
     * applies dragStep.
     */
    boolean faceSelected;
    /**
     * Set on release of a selected layer so that render finishes the quarter turn; touchDragged
     * ignores drags until render clears it.
     */
    boolean turnPending;

    Vector2 dragVector = new Vector2();
    /**
     * Dominant screen axis of the selecting drag, 0 horizontal and 1 vertical; dragSign is its
     * direction.
     */
    int dragAxis;
    int dragSign;
    /**
     * Degrees for the next frame, ±3 or 0; each drag event overwrites it, and render applies it
     * once and zeroes it.
     */
    int dragStep;
    int lastX;
    int lastY;
    /**
     * Signed world axis along which the finger travelled across the face.
     */
    Vector3 turnAxis = new Vector3();
    /**
     * Rotation axis, turnAxis × pickedNormal.
     */
    Vector3 turnVector = new Vector3();

    int selectedLayer;
    /**
     * Six flat boxes on the sides of the whole cube's bounds, matched by index with faceNormals.
     */
    private BoundingBox[] faceBounds;
    private Vector3[] faceNormals;
    float epsilon = 1e-6f;

    int defaultStep = 1;
    BoundingBox pickBounds = new BoundingBox();
    Vector3 localHit = new Vector3();
    float hitX, hitY, hitZ;
    /**
     * Signed component of the largest magnitude seen so far in the finger's travel.
     */
    float dragMax;
    Ray pickRay;

    ModelInstance cubeInstance = null;
    public boolean playerTurned;

    Random random = new Random();
    /**
     * Ten layer indices in 0–8, each turned +90 degrees in order.
     */
    int[] shuffleMoves = new int[10];
    boolean shuffling;

    int screenWidth = 0;
    int screenHeight = 0;
    /**
     * True until the first touch, which starts the shuffle; the hint animation is drawn only while
     * it is true.
     */
    boolean firstTouch = true;

    /**
     * Screen point of the press; drags count only once they are more than 40 pixels from it.
     */
    int downX = 0;
    int downY = 0;

    /**
     * Nothing is kept here; render sets the GL viewport from the window size on every frame.
     */
    @Override
    public void resize(int width, int height) {
    }

    /**
     * Among the six face slabs the ray intersects, returns the normal of the one whose centre is
     * nearest the ray origin.
     */
    private Vector3 findHitNormal(Ray ray) {
        float distance = -1;
        Vector3 normal = new Vector3();
        for (int i = 0; i < faceBounds.length; i++) {
            // Ranking uses slab centres, not hit points; with <= a tie goes to the later slab.
            float dst = ray.origin.dst(faceBounds[i].getCenter(new Vector3()));
            if ((distance < 0 || dst <= distance)
                    && Intersector.intersectRayBoundsFast(ray, faceBounds[i])) {
                normal = faceNormals[i];

                distance = dst;
            }
        }
        // A miss returns a new zero vector, which is never the same reference as a faceNormals
        // entry.
        return normal;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        touchDelta = new Vector2(screenX - downX, screenY - downY);
        // Zeroed first so that an event rejected below adds no turn.
        dragStep = 0;

        // len2 > 1600 means more than 40 pixels from the press; a layer still snapping
        // (turnPending) blocks both phases.
        if (touchActive && !faceSelected && !turnPending
                && touchDelta.len2() > 40 * 40) {
            // A tie in magnitude counts as vertical.
            if (Math.abs(touchDelta.x) > Math.abs(touchDelta.y)) {
                dragAxis = 0;
                dragSign = touchDelta.x > 0 ? 1 : -1; // going + x or -x?
            } else {
                dragAxis = 1;
                dragSign = touchDelta.y > 0 ? 1 : -1;
            }

            // Bounds of the whole model, taken from the meshes' current vertices.
            cubeModel.calculateBoundingBox(pickBounds);

            dragMax = 0;
            pickRay = camera.getPickRay(screenX, screenY);
            // The same face yields the same faceNormals reference; a different face or a miss
            // cancels the whole gesture.
            if (findHitNormal(pickRay) != pickedNormal) {
                faceSelected = false;
                touchActive = false;
                turnPending = false;

                return true;
            }
            // The ray's entry into the overall box minus the press point gives the finger's travel
            // in world space along the face.
            Intersector.intersectRayBounds(pickRay, pickBounds, localHit);
            localHit.sub(hitPoint);
            hitX = localHit.x;
            hitY = localHit.y;
            hitZ = localHit.z;

            // The x, y and z components are tested in turn with strict >, so a tie keeps the
            // earlier axis; travel (2, 7, 0) gives turnAxis (0, 1, 0).
            if (Math.abs(hitX) > Math.abs(dragMax)) {
                dragMax = hitX;
                turnAxis = (dragMax > 0) ? new Vector3(1, 0, 0) : new Vector3(-1,
                        0, 0);
            }

            if (Math.abs(hitY) > Math.abs(dragMax)) {
                dragMax = hitY;
                turnAxis = (dragMax > 0) ? new Vector3(0, 1, 0) : new Vector3(0,
                        -1, 0);
            }

            if (Math.abs(hitZ) > Math.abs(dragMax)) {
                dragMax = hitZ;
                turnAxis = (dragMax > 0) ? new Vector3(0, 0, 1) : new Vector3(0,
                        0, -1);
            }

            // On the front face, normal (0,0,1), a turnAxis of (0,1,0) gives (1,0,0), a turn about
            // X.
            turnVector = turnAxis.cpy().crs(pickedNormal);

            // Zero when the travel runs along the normal; the next event tries again.
            if (turnVector.x == 0 && turnVector.y == 0 && turnVector.z == 0)
                return touchActive;

            pickedSide = signOf(turnVector);

            // The layer comes from the axis that turnAxis is perpendicular to, skipping pickedAxis
            // for the first two choices; in the example above, an X layer is chosen.
            if (pickedAxis != 0 && turnAxis.isPerpendicular(Vector3.X, epsilon))
                selectedLayer = hitLayers[0];
            else if (pickedAxis != 1 && turnAxis.isPerpendicular(Vector3.Y, epsilon))
                selectedLayer = hitLayers[1];
            else
                selectedLayer = hitLayers[2];

            // The layer's axis group (index / 3) must match a non-zero component of turnVector, or
            // nothing is selected yet.
            if ((selectedLayer / 3 == 0 && turnVector.x == 0)
                    || (selectedLayer / 3 == 1 && turnVector.y == 0)
                    || (selectedLayer / 3 == 2 && turnVector.z == 0))
                return touchActive;

            faceSelected = true;

        } else if (touchActive && faceSelected && !turnPending
                && touchDelta.len2() > 40 * 40) {

            // Movement since the previous event, not since the press.
            dragVector.set(screenX - lastX, screenY - lastY);
            int appliedSign;

            // Moving along the original drag direction gives -dragSign; e.g. dragSign 1 and a move
            // right yields -3 degrees, and moving back left yields +3.
            if (dragAxis == 0) {
                if (screenX - lastX > 0)
                    appliedSign = -dragSign;
                else
                    appliedSign = dragSign;
            } else {
                if (screenY - lastY > 0)
                    appliedSign = -dragSign;
                else
                    appliedSign = dragSign;
            }

            lastX = screenX;
            lastY = screenY;

            // Moves with squared length under 5 are ignored; a step that would take turnAngle
            // outside ±60 is dropped, so 60 + 3 is refused.
            if (dragVector.len2() < 5) {
                dragStep = 0;
            } else if ((turnAngle + (appliedSign * 3) <= 60)
                    && ((turnAngle + (appliedSign * 3)) >= -60)) {
                dragStep = appliedSign * 3;
            } else
                dragStep = 0;

            turnPending = false;

        }

        return touchActive;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // The very first touch only starts the shuffle and is consumed, so neither picking nor the
        // camera sees it.
        if (firstTouch)
            shuffle();
        else {
            downX = screenX;
            downY = screenY;

            lastX = screenX;
            lastY = screenY;

            // Picks again unless a selected layer is already waiting to snap; a false pickFace
            // result passes the gesture on to the camera controller.
            if (!turnPending || !touchActive || !faceSelected) {
                touchActive = this.pickFace(screenX, screenY);
                return touchActive;
            } else
                return true;
        }
        return true;

    }

    @Override
    public void render() {

        // Player turns advance only when no shuffle is running.
        if (!shuffling) {
            // Mesh.transform rewrites the vertices, so the small rotations about world axes
            // through the origin add up across frames.
            if (!turnPending && faceSelected) {
                for (Mesh cube : layerCubes[selectedLayer]) {
                    cube.transform(new Matrix4().setToRotation(turnVector,
                            dragStep));
                }
                turnAngle += dragStep;
                dragStep = 0;
            } else if (turnPending) {
                // A release with no turn just clears the pending flag, and this frame returns
                // before drawing.
                if (turnAngle == 0) {
                    turnPending = false;
                    return;
                }

                // Reaching a multiple of 90 commits the turn to the layer arrays.
                if (turnAngle == 90 || turnAngle == -90 || turnAngle == 180
                        || turnAngle == -180 || turnAngle == 270
                        || turnAngle == -270) {
                    playerTurned = true;

                    // turnVector (-1,0,0) with turnAngle 90 is a +90 turn about -X, so dir is -1;
                    // shuffle moves, which always turn +90 about the positive axis, pass 1.
                    rotateLayer(
                            GridCell.values()[selectedLayer],
                            turnAngle > 0 ? pickedSide : -pickedSide);

                    turnAngle = 0;
                    clickSound.play();
                    faceSelected = false;
                    turnPending = false;

                } else {
                    // Any other angle keeps moving 3 degrees away from zero; a release at 30
                    // reaches 90 after 20 frames, and multiples of 3 land exactly on ±90.
                    for (Mesh cube : layerCubes[selectedLayer]) {
                        cube.transform(new Matrix4().setToRotation(turnVector,
                                turnAngle > 0 ? 3 : -3));
                    }
                    if (turnAngle < 0) {
                        turnAngle -= 3;
                    } else
                        turnAngle += 3;
                }
            }
        } else {
            // Shuffle moves take 18 frames of 5 degrees to reach 90.
            if (turnAngle == 90) {
                rotateLayer(GridCell.values()[shuffleMoves[shuffleIndex]], 1);

                shuffleIndex++;
                turnAngle = 0;
                clickSound.play();
            } else {
                if (shuffleIndex < shuffleMoves.length) {

                    // The move's layer index divided by 3 picks the axis: 0–2 X, 3–5 Y, 6–8 Z.
                    Vector3 shuffleAxis = shuffleMoves[shuffleIndex] / 3 == 0 ? Vector3.X
                            : (shuffleMoves[shuffleIndex] / 3 == 1 ? Vector3.Y
                            : Vector3.Z);

                    for (Mesh cube : layerCubes[shuffleMoves[shuffleIndex]]) {
                        cube.transform(new Matrix4().setToRotation(shuffleAxis, 5));
                    }

                    turnAngle += 5;
                } else {
                    // Ends the shuffle one frame after the last move is committed.
                    shuffling = false;
                    shuffleIndex = 0;
                }
            }
        }


        screenWidth = Gdx.graphics.getWidth();
        screenHeight = Gdx.graphics.getHeight();

        Gdx.gl.glViewport(0, 0, screenWidth, screenHeight);
        Gdx.gl.glClearColor(0.5f, 0.5f, 0.8f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
        Gdx.gl.glEnable(GL20.GL_TEXTURE_2D);

        modelBatch.begin(camera);
        rubikTexture.bind();
        modelBatch.render(cubeInstance,
                environment);
        modelBatch.end();

        // centers the 512px shake frame in the scaled sprite batch coordinates
        screenWidth = (int) ((screenWidth / 2 - 256f * unitScale) / unitScale);
        // With a 1080×1920 window unitScale is 1.08, giving x = 244 and y = (960 − 276.48) / 1.08
        // ≈ 632; x is 244 for any width, because sprite space is 1000 units wide.
        screenHeight = (int) ((screenHeight / 2 - 256f * unitScale) / unitScale);

        elapsed += Gdx.graphics.getDeltaTime();

        spriteBatch.begin();

        // Later draws are scaled by unitScale, so their positions and sizes are in units of a
        // 1000-wide screen.
        spriteBatch.setTransformMatrix(new Matrix4().setToScaling(unitScale, unitScale, 1));

        if (firstTouch)
            spriteBatch.draw(shakeAnimation.getKeyFrame(elapsed, true), screenWidth,
                    screenHeight);

        // Drawn at the lower-left corner on every frame.
        spriteBatch.draw(rubitTexture, 0, 0);

        spriteBatch.end();
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void dispose() {
        // Releases the textures, sound, batches and model created in create.
        clickSound.dispose();
        rubikTexture.dispose();
        shakeTexture.dispose();
        rubitTexture.dispose();
        spriteBatch.dispose();
        modelBatch.dispose();
        cubeModel.dispose();
    }

    /**
     * Slot 4 is the middle cubelet of the layer, and its bounds come from the current vertices, so
     * the centre follows past turns.
     */
    private Vector3 getLayerCenter(int layerIndex) {
        return layerCubes[layerIndex][4].calculateBoundingBox().getCenter(new Vector3());
    }

    /**
     * A call during a shuffle only clears firstTouch; the moves are drawn once, when the shuffle
     * starts.
     */
    public void shuffle() {
        firstTouch = false;
        if (!shuffling) {
            // Each move is a layer index from 0 to 8.
            for (int i = 0; i < shuffleMoves.length; i++)
                shuffleMoves[i] = random.nextInt(9);

            shuffling = true;
        }
    }

    /**
     * Builds one cubelet of side width centred on the origin as six textured quads; only faces
     * named in faces get a sticker region.
     */
    private Mesh buildCube(MeshBuilder mb_, float width, List<CubeFace> faces) {
        float x1 = -width / 2;
        float y1 = -width / 2;
        float z1 = width / 2;
        float x2 = width / 2;
        float y2 = width / 2;
        float z2 = -width / 2;

        mb_.begin(VertexAttributes.Usage.Position | VertexAttributes.Usage.TextureCoordinates);

        // Each face sets a UV range and then emits a quad; named faces take one cell of a
        // three-column, two-row atlas, and the others collapse to (0,0), so the quad samples a
        // single texel.
        mb_.part("cube", GL20.GL_TRIANGLES);

        // front (0, 0, 1)

        if (faces.contains(CubeFace.FRONT))
            mb_.setUVRange(0f, 0f, 0.33f, 0.33f);
        else
            mb_.setUVRange(0f, 0f, 0, 0);

        mb_.rect(x1, y1, z1, x2, y1, z1, x2, y2, z1, x1, y2, z1, 0f, 0f, 1f);

        // top (0, 1, 0)
        if (faces.contains(CubeFace.TOP))
            mb_.setUVRange(0.325f, 0, 0.67f, .33f);
        else
            mb_.setUVRange(0f, 0f, 0, 0);

        mb_.rect(x1, y2, z1, x2, y2, z1, x2, y2, z2, x1, y2, z2, 0f, 1f, 0f);

        // right (1, 0, 0)
        if (faces.contains(CubeFace.RIGHT))
            mb_.setUVRange(0.66f, .0f, 1.0f, .33f);
        else
            mb_.setUVRange(0f, 0f, 0, 0);

        mb_.rect(x2, y1, z1, x2, y1, z2, x2, y2, z2, x2, y2, z1, 1f, 0f, 0f);

        // back (0, 0, -1)
        if (faces.contains(CubeFace.BACK))
            mb_.setUVRange(0f, 0.325f, 0.34f, 0.66f);
        else
            mb_.setUVRange(0f, 0f, 0, 0);

        mb_.rect(x2, y1, z2, x1, y1, z2, x1, y2, z2, x2, y2, z2, 0f, 0f, -1f);

        // bottom (0, -1, 0)
        if (faces.contains(CubeFace.BOTTOM))
            mb_.setUVRange(0.325f, 0.325f, 0.67f, .66f);
        else
            mb_.setUVRange(0f, 0f, 0, 0);

        mb_.rect(x1, y1, z2, x2, y1, z2, x2, y1, z1, x1, y1, z1, 0f, -1f, 0f);

        // left (-1, 0, 0)
        if (faces.contains(CubeFace.LEFT))
            mb_.setUVRange(.66f, 0.325f, 1.0f, .66f);
        else
            mb_.setUVRange(0f, 0f, 0, 0);

        mb_.rect(x1, y1, z2, x1, y1, z1, x1, y2, z1, x1, y2, z2, -1f, 0f, 0f);

        // The finished mesh is handed by create to ModelBuilder.part.
        return mb_.end();
    }

    @Override
    public void create() {
        // Sprite space is 1000 units wide: a 1080-pixel-wide window gives 1.08.
        unitScale = Gdx.graphics.getWidth() / 1000f;
        rubikTexture = new Texture(
                Gdx.files.internal(RUBIK_TEXTURE));
        shakeTexture = new Texture(
                Gdx.files.internal(SHAKE_TEXTURE));
        shakeTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        rubitTexture = new Texture(
                Gdx.files.internal(RUBIT_TEXTURE));
        rubitTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        // The two hint frames are the first-column tiles of the first two 512-pixel rows, so the
        // texture needs at least two such rows.
        TextureRegion[][] tmp = TextureRegion.split(shakeTexture, 512, 512);
        shakeFrames = new TextureRegion[SHAKE_FRAMES];

        shakeFrames[0] = tmp[0][0];
        shakeFrames[1] = tmp[1][0];

        // Each frame lasts 0.1 s; render asks for it looping.
        shakeAnimation = new Animation<>(SHAKE_DURATION, shakeFrames);

        spriteBatch = new SpriteBatch();

        clickSound = Gdx.audio.newSound(Gdx.files.internal(CLICK_SOUND));

        // Next free slot per face and per layer while cubelets are filed.
        int nextFaceSlot[] = new int[6];
        int nextLayerSlot[] = new int[9];
        // Order +Z, -Z, +Y, -Y, -X, +X, matching the faceBounds slabs built below.
        faceNormals = new Vector3[]{new Vector3(0, 0, 1),
                new Vector3(0, 0, -1), new Vector3(0, 1, 0),
                new Vector3(0, -1, 0), new Vector3(-1, 0, 0),
                new Vector3(1, 0, 0)};

        meshBuilder = new MeshBuilder();

        List<CubeFace> cubeSides = new ArrayList<>();
        List<GridCell> layers = new ArrayList<>();

        colorFaces = new Mesh[6][10];
        layerCubes = new Mesh[9][9];

        modelBuilder = new ModelBuilder();
        modelBuilder.begin();

        // x runs innermost, so each layer's slots fill in row-major order of the other two loop
        // variables, and slot 4 is the layer's centre.
        for (int z = -1; z < 2; z++) {
            for (int y = -1; y < 2; y++) {
                for (int x = -1; x < 2; x++) {
                    // Z layers
                    if (z == -1) {
                        // z index -1 is placed at world z = +6.2 because the translation negates
                        // z, so its outward face is the +Z quad; each cubelet joins exactly one
                        // layer per axis.
                        cubeSides.add(CubeFace.FRONT);
                        layers.add(GridCell.Z1);
                    }

                    if (z == 0)
                        layers.add(GridCell.Z2);

                    if (z == 1) {
                        cubeSides.add(CubeFace.BACK);
                        layers.add(GridCell.Z3);
                    }

                    // Y layers
                    if (y == -1) {
                        cubeSides.add(CubeFace.BOTTOM);
                        layers.add(GridCell.Y1);
                    }

                    if (y == 0)
                        layers.add(GridCell.Y2);

                    if (y == 1) {
                        cubeSides.add(CubeFace.TOP);
                        layers.add(GridCell.Y3);
                    }

                    // X layers
                    if (x == -1) {
                        cubeSides.add(CubeFace.LEFT);
                        layers.add(GridCell.X1);
                    }

                    if (x == 0)
                        layers.add(GridCell.X2);

                    if (x == 1) {
                        cubeSides.add(CubeFace.RIGHT);
                        layers.add(GridCell.X3);
                    }

                    // Build cube
                    Mesh cube = modelBuilder.part("cube",
                            buildCube(meshBuilder, CUBE_WIDTH, cubeSides), GL20.GL_TRIANGLES,
                            new Material(TextureAttribute.createDiffuse(rubikTexture))).mesh;

                    // Move the cube to its proper location
                    cube.transform(new Matrix4().setToTranslation(x * CUBE_SPACING, y * CUBE_SPACING,
                            -z * CUBE_SPACING));

                    // Add the cube to the appropriate sides it belongs to
                    for (CubeFace face : cubeSides) {
                        // The post-increment files the cubelet and advances that face's counter in
                        // one step.
                        colorFaces[face.ordinal()][nextFaceSlot[face
                                .ordinal()]++] = cube;
                    }

                    // Add the cube to the layers it belongs to
                    for (GridCell layer : layers) {
                        layerCubes[layer.ordinal()][nextLayerSlot[layer
                                .ordinal()]++] = cube;
                    }

                    // Both lists are reused for the next cubelet.
                    layers.clear();
                    cubeSides.clear();
                }
            }
        }

        // A single model holds the 27 cubelet parts and is drawn through one instance.
        cubeModel = modelBuilder.end();

        BoundingBox bbox = new BoundingBox();
        cubeModel.calculateBoundingBox(bbox);
        Vector3 min = bbox.min;
        Vector3 max = bbox.max;
        // Each slab has zero thickness along its normal axis, lying on one side of the model's
        // bounds.
        faceBounds = new BoundingBox[]{
                new BoundingBox(new Vector3(min.x, min.y, max.z), new Vector3(max.x, max.y,
                        max.z)),
                new BoundingBox(new Vector3(min.x, min.y, min.z), new Vector3(max.x, max.y,
                        min.z)),
                new BoundingBox(new Vector3(min.x, max.y, min.z), new Vector3(max.x, max.y,
                        max.z)),
                new BoundingBox(new Vector3(min.x, min.y, min.z), new Vector3(max.x, min.y,
                        max.z)),
                new BoundingBox(new Vector3(min.x, min.y, min.z), new Vector3(min.x, max.y,
                        max.z)),
                new BoundingBox(new Vector3(max.x, min.y, min.z), new Vector3(max.x, max.y,
                        max.z))};


        cubeInstance = new ModelInstance(cubeModel);

        modelBatch = new ModelBatch();

        // 67-degree field of view, with the camera on the diagonal about 43.3 units from the
        // centre.
        camera = new PerspectiveCamera(67, Gdx.graphics.getWidth(),
                Gdx.graphics.getHeight());
        camera.position.set(25f, 25f, 25f);
        camera.lookAt(0f, 0f, 0f);
        camera.near = NEAR_DISTANCE;
        camera.far = FAR_DISTANCE;
        camera.update();

        cameraController = new DragCameraController(
                camera);

        cameraController.pinchZoomFactor = 15f;

        // This screen sees each event first; the camera controller gets only events that it does
        // not consume.
        Gdx.input.setInputProcessor(new InputMultiplexer(this, cameraController));

        resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

    }

    /**
     * For a unit axis vector, returns its sign, so (0,-1,0) gives -1.
     */
    private int signOf(Vector3 a) {
        return a.x < 0 || a.y < 0 || a.z < 0 ? -1 : 1;
    }

    /**
     * Every cube is visited three times, once per layer it belongs to. For each axis, `hitLayers`
     * ends up holding the layer of the nearest hit cube.
     */
    public boolean pickFace(int x, int y) {

        // Ray through the touched pixel.
        Ray pickRay = camera.getPickRay(x, y);

        // A fresh zero vector, so a miss leaves its length at 0.
        hitPoint = new Vector3();

        pickedNormal = findHitNormal(pickRay);

        float distance = -1;
        Vector3 intersection = new Vector3();
        for (int j = 0; j < layerCubes.length; j++) {
            for (int i = 0; i < layerCubes[j].length; i++) {
                BoundingBox bbox = layerCubes[j][i].calculateBoundingBox();
                float dst = pickRay.origin.dst(bbox.getCenter(new Vector3()));

                // Cubelets are ranked by centre distance from the ray origin; one no farther than
                // the best so far is tested and, on a hit, sets the entry for its layer's axis (j
                // / 3).
                if (distance >= 0 && dst > distance)
                    continue;
                if (Intersector.intersectRayBounds(pickRay, bbox, intersection)) {
                    distance = dst;
                    hitLayers[j / 3] = j;
                    hitPoint = intersection;
                }
            }
        }

        // choose the axis from the distances between the hit point and the hit layers' centers
        if (getLayerCenter(hitLayers[0]).dst(hitPoint) > getLayerCenter(
                hitLayers[1]).dst(hitPoint)) {
            // X is farther than Y here, so the result is Y unless Z is nearer still: distances 9,
            // 4, 7 give 1.
            if (getLayerCenter(hitLayers[1]).dst(hitPoint) > getLayerCenter(
                    hitLayers[2]).dst(hitPoint)) {
                pickedAxis = 2;
            } else
                pickedAxis = 1;
        } else if (getLayerCenter(hitLayers[0]).dst(hitPoint) > getLayerCenter(
                hitLayers[2]).dst(hitPoint))
            pickedAxis = 2;
        else
            pickedAxis = 0;

        // Zero length means no cubelet was hit, so the touch goes to the camera controller.
        return hitPoint.len() > 0;

    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        // Releasing a selected layer passes its partial turn to render for snapping.
        if (faceSelected) {
            turnPending = true;
            faceSelected = false;
        }

        touchActive = false;
        // InputAdapter.touchUp returns false, so the camera controller also receives the release.
        return super.touchUp(screenX, screenY, pointer, button);
    }

    /**
     * Updates only the layerCubes bookkeeping after a layer's vertices have turned a quarter turn;
     * dir is +1 or -1.
     */
    private void rotateLayer(GridCell layer, int dir) {

        // Each array maps an old slot to a new slot in the 3×3 grid; with clockwise the cubelet in
        // slot 0 goes to 6, slot 1 to 3, slot 2 to 0, and slot 4 stays at 4. upwards and downwards
        // hold the same maps as anticlockwise and clockwise.
        int[] anticlockwise = {2, 5, 8, 1, 4, 7, 0, 3, 6};
        int[] clockwise = {6, 3, 0, 7, 4, 1, 8, 5, 2};

        int[] upwards = {2, 5, 8, 1, 4, 7, 0, 3, 6};
        int[] downwards = {6, 3, 0, 7, 4, 1, 8, 5, 2};

        // X layers take the opposite order for the same direction
        int[] xOrder = dir < 0 ? anticlockwise : clockwise;
        // Y and Z layers share one map.
        int[] yzOrder = dir > 0 ? upwards : downwards;

        // Snapshot of the layer before it is overwritten; it drives the permutation and finds
        // moved cubelets in crossing layers.
        Mesh[] removed = new Mesh[9];

        int i = 0;
        for (Mesh f : layerCubes[layer.ordinal()])
            removed[i++] = f;

        switch (layer) {
            case X1:
                // fall through
            case X2:
                // fall through
            case X3:
                for (i = 0; i < xOrder.length; i++)
                    layerCubes[layer.ordinal()][xOrder[i]] = removed[i];

                // Only layers of the other two axes share cubelets with the turned one; in each,
                // the slot that held the old occupant of slot k gets the new occupant of slot k,
                // so arrays keep listing grid positions. With clockwise, a slot that held
                // removed[0] now holds removed[2].
                for (int layerIdx : new int[]{3, 4, 5, 6, 7, 8}) {
                    // Copy taken so matches test the layer's contents from before this update.
                    Mesh[] origLayer = new Mesh[layerCubes[layerIdx].length];
                    for (int k = 0; k < layerCubes[layerIdx].length; k++)
                        origLayer[k] = layerCubes[layerIdx][k];

                    for (int j = 0; j < layerCubes[layerIdx].length; j++) {
                        for (int k = 0; k < xOrder.length; k++) {
                            if (removed[k] == origLayer[j]) {
                                layerCubes[layerIdx][j] = layerCubes[layer
                                        .ordinal()][k];
                            }
                        }
                    }
                }

                break;

            case Y1:
                // fall through
            case Y2:
                // fall through
            case Y3:
                for (i = 0; i < yzOrder.length; i++)
                    layerCubes[layer.ordinal()][yzOrder[i]] = removed[i];

                // Crossing layers of a Y turn are the X and Z groups.
                int facerow[] = {0, 1, 2, 6, 7, 8};
                for (int f : facerow) {
                    Mesh[] origFace = new Mesh[layerCubes[f].length];
                    for (int k = 0; k < layerCubes[f].length; k++)
                        origFace[k] = layerCubes[f][k];

                    for (int j = 0; j < layerCubes[f].length; j++) {
                        for (int k = 0; k < yzOrder.length; k++) {
                            if (removed[k] == origFace[j]) {
                                layerCubes[f][j] = layerCubes[layer.ordinal()][k];
                            }
                        }
                    }
                }

                break;

            case Z1:
                // fall through
            case Z2:
                // fall through
            case Z3:
                for (i = 0; i < yzOrder.length; i++)
                    layerCubes[layer.ordinal()][yzOrder[i]] = removed[i];

                // Crossing layers of a Z turn are the X and Y groups.
                int facecolumn[] = {0, 1, 2, 3, 4, 5};
                for (int f : facecolumn) {
                    Mesh[] origFace = new Mesh[layerCubes[f].length];
                    for (int k = 0; k < layerCubes[f].length; k++)
                        origFace[k] = layerCubes[f][k];

                    for (int j = 0; j < layerCubes[f].length; j++) {
                        for (int k = 0; k < yzOrder.length; k++) {
                            if (removed[k] == origFace[j]) {
                                layerCubes[f][j] = layerCubes[layer.ordinal()][k];
                            }
                        }
                    }
                }

                break;

        }
    }
}
