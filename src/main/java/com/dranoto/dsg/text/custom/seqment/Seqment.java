/*
 * Describes one node of a template tree loaded from XML and draws it onto a Canvas. A loadSeqment
 * overload opens a stream, an XmlPullParser builds a Node tree, and parse fills this segment's
 * interval, target boxes, blend mode, animations and child segments (plain or text) recursively.
 * At draw time onDraw walks the same tree: each segment fits its boxes to the bitmap from the
 * shared BitmapCollection, hands drawing to an animation active at that time or else draws the
 * bitmap directly, then recurses into the children active at that time. The nested RectFEx,
 * Rotation and Point2D types hold boxes, rotations and pivots, and each can be linearly blended
 * between two keyframes.
 */
package com.dranoto.dsg.text.custom.seqment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.Log;

import com.dranoto.dsg.text.custom.animation.Animation;
import com.dranoto.dsg.text.custom.xml.Node;
import com.dranoto.dsg.text.custom.xml.XmlParse;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * structure to hold the segment information of the template
 */
public class Seqment implements CustomTextConstant {
    private static final String logTag = Seqment.class.getSimpleName();

    /**
     * Time window of this segment; a parent only recurses into a child whose interval contains the
     * current time, while onDraw never checks the segment's own interval.
     */
    private Interval interval;

    /**
     * Placement box; it starts as the full (0,0,1,1) default and is replaced by a parsed target
     * child. Its computed rect is refreshed from the bitmap on each draw.
     */
    private RectFEx target;
    /**
     * Second box passed to the drawing helper alongside target; it stays null unless the XML has a
     * panTarget child, which is why calculateRects checks for null.
     */
    private RectFEx panTarget;
    /**
     * Extra zoom factor handed to Utils.drawBitmap; it starts at 1 and changes only through
     * setSourceZoom, never through parse.
     */
    private float sourceZoom;

    /**
     * Index of the source bitmap, -1 meaning none. onDraw skips this segment and its whole subtree
     * when the index is not below the collection's source count.
     */
    private int sourceId = -1;
    /**
     * Alternative to sourceId: if either one is set, canDraw returns true. getResourceIdList
     * gathers these ids across the tree.
     */
    private String resourceId = null;

    /**
     * Filled in document order by parse; that order decides which of several overlapping
     * animations draws in onDraw.
     */
    private List<Animation> animations;
    private List<Seqment> seqments;

    /**
     * Sets up a full-canvas target, no pan target, zoom 1 and an anti-aliased paint that parse may
     * give a blend mode. A subclass constructor runs after this one and may swap the paint before
     * parse is called.
     */
    public Seqment() {
        this.sourceZoom = 1.0f;
        this.interval = new Interval();
        this.target = RectFEx.createDefault();
        this.animations = new ArrayList<>();
        this.seqments = new ArrayList<>();
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    }

    public Interval getInterval() {
        return interval;
    }

    public Seqment setInterval(Interval interval) {
        this.interval = interval;
        return this;
    }

    public RectFEx getTarget() {
        return target;
    }

    public Seqment setTarget(RectFEx target) {
        this.target = target;
        return this;
    }

    public List<Animation> getAnimations() {
        return animations;
    }

    public Seqment setAnimations(List<Animation> animations) {
        this.animations = animations;
        return this;
    }

    public List<Seqment> getSeqments() {
        return seqments;
    }

    public Seqment setSeqments(List<Seqment> seqments) {
        this.seqments = seqments;
        return this;
    }

    public int getSourceId() {
        return sourceId;
    }

    public Seqment setSourceId(int sourceId) {
        this.sourceId = sourceId;
        return this;
    }

    public String getResourceId() {
        return resourceId;
    }

    public Seqment setResourceId(String resourceId) {
        this.resourceId = resourceId;
        return this;
    }

    /**
     * Shared by the direct draw and by animations. TextSegment replaces it with a TextPaint before
     * parse applies any blend mode.
     */
    protected Paint paint;




    /**
     * Draws this segment and its active descendants for time. The sourceId check also passes for
     * the default -1, so segments without a source still recurse; when it fails, no children are
     * drawn either. Children are visited even when canDraw is false, so a grouping segment with no
     * image can still hold drawable children.
     */
    public void onDraw(BitmapCollection bitmapCollection, int time, Canvas canvas, float zoom) {
        if (sourceId < bitmapCollection.getSourcesSize()) {
            if (canDraw()) {
                Bitmap bitmap = bitmapCollection.getBitmap(this);
                // Boxes are recalculated before every draw because a FIT_SMALL box depends on the
                // current bitmap and canvas size.
                calculateRects(bitmap, canvas);
                // only the first animation active at this time draws the segment
                boolean isEmpty = true;
                for (Animation animation : animations) {
                    if (animation.getInterval().contains(time)) {
                        isEmpty = false;
                        animation.onDraw(this, bitmapCollection, time, canvas, zoom, paint);
                        break;
                    }
                }
                // No animation covers this time, so the bitmap is drawn with the static target and
                // pan boxes.
                if (isEmpty) {
                    Utils.drawBitmap(canvas, bitmap,
                            Utils.createRect(canvas, target), Utils.createRect(canvas, panTarget), paint, zoom,
                            sourceZoom, true, bitmapCollection.getSourceDescription(this));
                }
            }
            // Children are drawn after their parent, in list order, so later ones paint over
            // earlier ones and over the parent.
            for (Seqment seqment : seqments) {
                if (seqment.getInterval().contains(time))
                    seqment.onDraw(bitmapCollection, time, canvas, zoom);
            }
        }

    }

    /**
     * No parent rect is passed, so a RELATED_SEGMENT box keeps whatever rect it already held,
     * while a NORMAL box falls back to its parsed box.
     */
    private void calculateRects(Bitmap bitmap, Canvas canvas) {
        if (target!=null)
            this.target.calculate(bitmap, canvas, null);
        if (panTarget!=null)
            this.panTarget.calculate(bitmap, canvas, null);
    }

    /**
     * A segment is drawable when it names either a source index or a resource id.
     */
    public boolean canDraw() {
        return sourceId >= 0 || resourceId != null;
    }

    public RectEx getTarget(Canvas canvas) {
        return Utils.createRect(canvas, target);
    }


    /**
     * Parses a template from an open stream and closes the stream after a successful parse. An
     * XmlPullParserException or IOException is printed and null is returned; runtime exceptions
     * thrown by parse, such as one for a non-numeric sourceId, propagate to the caller.
     */
    public static Seqment loadSeqment(InputStream inputStream) {
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            // With namespace processing off, element and attribute names are matched by their
            // literal text, prefixes included.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A null encoding lets the parser detect the encoding from the stream.
            parser.setInput(inputStream, null);
            XmlParse parse = new XmlParse(parser);
            Node root = parse.parse();
            // The root element itself becomes the top segment; its name is not checked.
            Seqment seqment = (new Seqment()).parse(root);
            inputStream.close();
            return seqment;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same flow as the stream overload, reading the raw resource res from the context's resources.
     */
    public static Seqment loadSeqment(Context context, int res) {
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            InputStream inputStream = context.getResources().openRawResource(res);
            parser.setInput(inputStream, null);
            XmlParse parse = new XmlParse(parser);
            Node root = parse.parse();
            Seqment seqment = (new Seqment()).parse(root);
            inputStream.close();
            return seqment;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same flow for a template at a filesystem path; a missing file raises FileNotFoundException,
     * which is an IOException, so null is returned.
     */
    public static Seqment loadSeqment(Context context, String templateFile) {
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            File file = new File(templateFile);
            FileInputStream inputStream = new FileInputStream(file);
            parser.setInput(inputStream, null);
            XmlParse parse = new XmlParse(parser);
            Node root = parse.parse();
            Seqment seqment = (new Seqment()).parse(root);
            inputStream.close();
            return seqment;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fills this segment from node and returns it for chaining. Attributes are read first, then
     * children in document order, and unknown names are ignored. A repeated interval, target or
     * panTarget child replaces the earlier value, while seqment, textSegment and animation
     * children accumulate.
     */
    public Seqment parse(Node node) {
        for (String attributeName : node.attributes.keySet()) {
            switch (attributeName) {
                case "sourceId":
                    // Integer.valueOf throws NumberFormatException on a non-integer value, which
                    // neither this method nor loadSeqment catches.
                    sourceId = Integer.valueOf(node.attributes.get(attributeName));
                    break;
                case "resourceId":
                    resourceId = node.attributes.get(attributeName);
                    break;
                // Codes 1 to 4 map to DARKEN, LIGHTEN, SCREEN and OVERLAY; any other value,
                // including 0 or text, selects ADD.
                case "blendMode":
                    PorterDuffXfermode xfermode;
                    switch (node.attributes.get(attributeName)) {
                        case "1":
                            xfermode = new PorterDuffXfermode(PorterDuff.Mode.DARKEN);
                            break;
                        case "2":
                            xfermode = new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN);
                            break;
                        case "3":
                            xfermode = new PorterDuffXfermode(PorterDuff.Mode.SCREEN);
                            break;
                        case "4":
                            xfermode = new PorterDuffXfermode(PorterDuff.Mode.OVERLAY);
                            break;
                        default:
                            xfermode = new PorterDuffXfermode(PorterDuff.Mode.ADD);
                    }
                    // The mode stays on this segment's paint, so it applies to every draw that
                    // uses that paint.
                    paint.setXfermode(xfermode);
                    break;
            }
        }
        for (Node childNode : node.childNodes) {
            Log.d(logTag, "parse: " + childNode.name);
            switch (childNode.name) {
                case "interval":
                    interval = (new Interval()).parse(childNode);
                    break;
                case "seqment":
                    getSeqments().add((new Seqment()).parse(childNode));
                    break;
                case "target":
                    // Starting from the default box means any edge missing from the XML keeps its
                    // default of 0 or 1.
                    target = RectFEx.createDefault().parse(childNode);
                    break;
                case "panTarget":
                    panTarget = RectFEx.createDefault().parse(childNode);
                    break;
                case "animation":
                    getAnimations().add(Animation.create(childNode));
                    break;
                case "textSegment":
                    // A text child is parsed by TextSegment, which also reads all base attributes
                    // and children through super.parse.
                    getSeqments().add((new TextSegment()).parse(childNode));
                    break;
            }
        }
        return this;
    }

    public float getSourceZoom() {
        return sourceZoom;
    }

    public void setSourceZoom(float sourceZoom) {
        this.sourceZoom = sourceZoom;
    }

    /**
     * Collects resource ids depth-first, putting this segment's own id before its children's.
     * Duplicates are kept, and a segment without an id adds nothing.
     */
    public List<String> getResourceIdList() {
        List<String> list = new ArrayList<>();
        if (resourceId != null) {
            list.add(resourceId);
        }
        for (Seqment seqment : seqments) {
            list.addAll(seqment.getResourceIdList());
        }
        return list;
    }

    public RectFEx getPanTarget() {
        return panTarget;
    }

    public Seqment setPanTarget(RectFEx panTarget) {
        this.panTarget = panTarget;
        return this;
    }

    /**
     * A RectF paired with its Rotation, the form Utils.createRect returns for a box.
     */
    public static class RectEx {
        private RectF rect;
        private Rotation rotation = new Rotation();

        public RectEx(RectF rect, Rotation rotation) {
            this.rect = rect;
            this.rotation = rotation;
        }

        public RectF getRect() {
            return rect;
        }

        public RectEx setRect(RectF rect) {
            this.rect = rect;
            return this;
        }

        public Rotation getRotation() {
            return rotation;
        }

        public RectEx setRotation(Rotation rotation) {
            this.rotation = rotation;
            return this;
        }
    }

    /**
     * Keeps a parsed box (original) and an optional computed box (rect). type selects how
     * calculate derives rect: FIT_SMALL fits the bitmap's aspect ratio, RELATED_SEGMENT maps the
     * box inside a parent box, and any other type clears rect so the parsed box is used.
     */
    public static class RectFEx {

        private String type = "NORMAL";

        /**
         * Box as read from XML, with edges in fractions: of the canvas for FIT_SMALL, and of the
         * parent box for RELATED_SEGMENT.
         */
        private RectF original;
        private RectF rect;
        private Rotation rotation = new Rotation();

        /**
         * Falls back to the parsed box until calculate has stored a computed one.
         */
        public RectF getRect() {
            return rect == null ? original : rect;
        }

        public RectFEx setRect(RectF rect) {
            this.rect = rect;
            return this;
        }

        /**
         * Recomputes rect for the current bitmap and canvas. FIT_SMALL needs a bitmap and
         * RELATED_SEGMENT needs a sourceRect; when the one it needs is missing, rect is left
         * unchanged.
         */
        public void calculate(Bitmap bitmap, Canvas canvas, RectFEx sourceRect) {
            switch (type) {
                case "FIT_SMALL": {
                    if (bitmap != null) {
                        // The box is converted to pixels, with its rotation, only to compare
                        // aspect ratios and measure its sides; the results are written back as
                        // fractions.
                        RectEx original = Utils.createRect(canvas, this.original, rotation);
                        rect = new RectF();
                        // The rectangle is fitted inside the template box, keeping the bitmap's
                        // aspect ratio and centring it. For example, a 100x200 bitmap in a 100x100
                        // px box on a 1000 px wide canvas gives a full height and a width of
                        // 100*100/200/1000 = 0.05, so the box spans centerX ± 0.025.
                        if (bitmap.getWidth() * 1.0f / bitmap.getHeight()
                                <= original.getRect().width() * 1.0f / original.getRect().height()) {
                            float width = bitmap.getWidth() * 1f * original.getRect().height() / bitmap.getHeight() / canvas.getWidth();
                            rect.top = this.original.top;
                            rect.bottom = this.original.bottom;
                            rect.left = this.original.centerX() - width / 2;
                            rect.right = this.original.centerX() + width / 2;
                        } else {
                            // Wider bitmap: keep the box's full width and derive a centred height.
                            // For example, a 200x100 bitmap in a 100x100 px box on a 1000 px tall
                            // canvas gives 100*100/200/1000 = 0.05, so the box spans centerY ±
                            // 0.025.
                            float height = bitmap.getHeight() * 1f * original.getRect().width() / bitmap.getWidth() / canvas.getHeight();
                            rect.left = this.original.left;
                            rect.right = this.original.right;
                            rect.top = this.original.centerY() - height / 2;
                            rect.bottom = this.original.centerY() + height / 2;
                        }
                        Log.d(logTag, "calculate: " + type + " " + this.original + " " + original + " " + bitmap.getWidth() + " " + bitmap.getHeight() + " " + canvas.getWidth() + " " + canvas.getHeight());
                    }
                }
                break;
                case "RELATED_SEGMENT":
                    if (sourceRect != null) {
                        RectF parent = sourceRect.getRect();
                        // Each edge is a fraction of the parent box: with parent
                        // (100,100)-(300,200) and original (0.5,0,1,0.5), rect becomes
                        // (200,100)-(300,150).
                        rect = new RectF(parent.left + original.left * parent.width(),
                                parent.top + original.top * parent.height(),
                                parent.left + original.right * parent.width(),
                                parent.top + original.bottom * parent.height());
                    }

                    break;
                default:
                    // Any other type, including the default NORMAL, drops the computed box so
                    // getRect returns the parsed one.
                    rect = null;
            }

        }

        public Rotation getRotation() {
            return rotation;
        }

        public RectFEx setRotation(Rotation rotation) {
            this.rotation = rotation;
            return this;
        }

        public String getType() {
            return type;
        }

        public RectFEx setType(String type) {
            this.type = type;
            return this;
        }


        /**
         * The full unit box with no rotation and type NORMAL; parse starts from this box.
         */
        public static RectFEx createDefault() {
            RectFEx result = new RectFEx();
            result.original = new RectF(0, 0, 1, 1);
            result.rotation = new Rotation();
            return result;
        }

        private RectFEx() {

        }

        /**
         * Copies only the parsed box and the rotation, each into a new object; the copy has type
         * NORMAL and no computed rect.
         */
        private RectFEx(RectFEx from) {
            original = new RectF(from.original);
            rotation = new Rotation(from.rotation);
        }

        /**
         * Returns an independent copy, or the default box when from is null.
         */
        public static RectFEx createCopy(RectFEx from) {
            if (from != null)
                return new RectFEx(from);
            return createDefault();
        }

        /**
         * Linearly blends the parsed boxes and rotations, using zoom as the blend fraction: 0
         * gives from's values and 1 gives to's. For example, left 0.2 to 0.6 at zoom 0.5 gives
         * 0.4. A null from yields null, a null to returns from itself rather than a copy, and the
         * result has type NORMAL.
         */
        public static RectFEx createAnimated(RectFEx from, RectFEx to, float zoom) {
            if (from == null) {
                return null;
            }
            if (to == null) {
                return from;
            }
            RectFEx rectFEx = new RectFEx();

            rectFEx.original = new RectF(
                    from.original.left + (to.original.left - from.original.left) * zoom,
                    from.original.top + (to.original.top - from.original.top) * zoom,
                    from.original.right + (to.original.right - from.original.right) * zoom,
                    from.original.bottom + (to.original.bottom - from.original.bottom) * zoom
            );
            rectFEx.rotation = Rotation.createAnimated(from.getRotation(), to.getRotation(), zoom);

            return rectFEx;
        }

        /**
         * Reads edges, type and rotation into this box and returns it. The passes run in a fixed
         * order so later sources override earlier ones: first the rotation attribute, then
         * rotationZ, then a rotation child element.
         */
        public RectFEx parse(Node node) {
            for (String attributeName : node.attributes.keySet()) {
                switch (attributeName) {
                    case "left":
                        original.left = node.getFloatAttribute(attributeName);
                        break;
                    case "top":
                        original.top = node.getFloatAttribute(attributeName);
                        break;
                    case "right":
                        original.right = node.getFloatAttribute(attributeName);
                        break;
                    case "bottom":
                        original.bottom = node.getFloatAttribute(attributeName);
                        break;
                    case "type":
                        type = node.getStringAttribute(attributeName);
                        break;
                    case "rotation":
                        rotation.setZ(node.getFloatAttribute(attributeName));
                        break;
                }
            }

            // A separate pass, so rotationZ overrides the plain rotation attribute whatever order
            // the map yields the names in.
            for (String attributeName : node.attributes.keySet()) {
                switch (attributeName) {
                    case "rotationX":
                        rotation.setX(node.getFloatAttribute(attributeName));
                        break;
                    case "rotationY":
                        rotation.setY(node.getFloatAttribute(attributeName));
                        break;
                    case "rotationZ":
                        rotation.setZ(node.getFloatAttribute(attributeName));
                        break;
                    case "rotationPivotX":
                        rotation.getPivot().setX(node.getFloatAttribute(attributeName));
                        break;
                    case "rotationPivotY":
                        rotation.getPivot().setY(node.getFloatAttribute(attributeName));
                        break;
                }
            }
            for (Node childNode : node.childNodes) {
                switch (childNode.name) {
                    case "rotation":
                        rotation.parse(childNode);
                        break;
                }
            }
            return this;
        }

        /**
         * Blends the first two entries; the array must hold at least two elements.
         */
        public static RectFEx createAnimated(RectFEx[] rectFExs, float zoom) {
            return createAnimated(rectFExs[0], rectFExs[1], zoom);
        }

        @Override
        public String toString() {
            return "RectFEx{" +
                    "type='" + type + '\'' +
                    ", original=" + original +
                    ", rect=" + rect +
                    ", rotation=" + rotation +
                    '}';
        }
    }

    /**
     * Angles about the x, y and z axes plus a pivot point.
     */
    public static class Rotation {

        /**
         * The pivot defaults to (0.5, 0.5); the copy constructor keeps this default when the
         * source pivot is null.
         */
        private Point2D pivot = new Point2D(0.5f, 0.5f);

        private float x;
        private float y;
        private float z;

        public Rotation() {

        }

        /**
         * Deep copy: the pivot is copied into a new Point2D, so the two rotations do not share it.
         */
        public Rotation(Rotation from) {
            x = from.getX();
            y = from.getY();
            z = from.getZ();
            if (from.getPivot() != null) {
                pivot = new Point2D(from.getPivot());
            }
        }

        public float getX() {
            return x;
        }

        public Rotation setX(float x) {
            this.x = x;
            return this;
        }

        public float getY() {
            return y;
        }

        public Rotation setY(float y) {
            this.y = y;
            return this;
        }

        public float getZ() {
            return z;
        }

        public Rotation setZ(float z) {
            this.z = z;
            return this;
        }

        public Point2D getPivot() {
            return pivot;
        }

        public Rotation setPivot(Point2D pivot) {
            this.pivot = pivot;
            return this;
        }

        /**
         * Attributes x, y, z, pivotX and pivotY are read first, then a pivot child, which
         * overrides pivotX and pivotY for each coordinate it sets.
         */
        public Rotation parse(Node node) {
            for (String attributeName : node.attributes.keySet()) {
                switch (attributeName) {
                    case "x":
                        x = node.getFloatAttribute(attributeName);
                        break;
                    case "y":
                        y = node.getFloatAttribute(attributeName);
                        break;
                    case "z":
                        z = node.getFloatAttribute(attributeName);
                        break;
                    case "pivotX":
                        pivot.setX(node.getFloatAttribute(attributeName));
                        break;
                    case "pivotY":
                        pivot.setY(node.getFloatAttribute(attributeName));
                        break;
                }
            }
            for (Node childNode : node.childNodes) {
                switch (childNode.name) {
                    case "pivot":
                        pivot.parse(childNode);
                        break;
                }
            }
            return this;
        }

        /**
         * Blends each angle and the pivot by zoom, the same way RectFEx.createAnimated blends
         * boxes; for example, z 0 to 90 at zoom 0.25 gives 22.5. Both arguments and their pivots
         * must be non-null.
         */
        public static Rotation createAnimated(Rotation from, Rotation to, float zoom) {
            Log.d(logTag, "createAnimated: " + from + to + " " + zoom);
            Rotation rotation = new Rotation();
            rotation.setX(from.getX() + (to.getX() - from.getX()) * zoom);
            rotation.setY(from.getY() + (to.getY() - from.getY()) * zoom);
            rotation.setZ(from.getZ() + (to.getZ() - from.getZ()) * zoom);
            rotation.setPivot(Point2D.createAnimated(from.getPivot(), to.getPivot(), zoom));

            return rotation;
        }

        @Override
        public String toString() {
            return "Rotation{" +
                    "x=" + x +
                    ", y=" + y +
                    ", z=" + z +
                    ", pivot=" + pivot +
                    '}';
        }
    }

    /**
     * A mutable pair of floats, used here as a rotation pivot.
     */
    public static class Point2D {
        private float x;
        private float y;

        public Point2D() {

        }

        public Point2D(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public Point2D(Point2D point2D) {
            this.x = point2D.getX();
            this.y = point2D.getY();
        }

        public float getX() {
            return x;
        }

        public Point2D setX(float x) {
            this.x = x;
            return this;
        }

        public float getY() {
            return y;
        }

        public Point2D setY(float y) {
            this.y = y;
            return this;
        }

        /**
         * Reads only x and y; a missing attribute leaves the current value.
         */
        public Point2D parse(Node node) {
            for (String attributeName : node.attributes.keySet()) {
                switch (attributeName) {
                    case "x":
                        x = node.getFloatAttribute(attributeName);
                        break;
                    case "y":
                        y = node.getFloatAttribute(attributeName);
                        break;
                }
            }
            Log.d(logTag, "parse: "+this);
            return this;
        }

        /**
         * Blends each coordinate linearly; for example, x 0.5 to 1 at zoom 0.5 gives 0.75.
         */
        public static Point2D createAnimated(Point2D from, Point2D to, float zoom) {
            Point2D rotation = new Point2D();
            rotation.setX(from.getX() + (to.getX() - from.getX()) * zoom);
            rotation.setY(from.getY() + (to.getY() - from.getY()) * zoom);
            return rotation;
        }

        @Override
        public String toString() {
            return "Point2D{" +
                    "x=" + x +
                    ", y=" + y +
                    '}';
        }
    }
}
