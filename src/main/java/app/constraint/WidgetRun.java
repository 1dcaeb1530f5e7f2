package app.constraint;

import androidx.constraintlayout.core.widgets.ConstraintAnchor;
import androidx.constraintlayout.core.widgets.ConstraintWidget;

/**
 * Base class of the runs that resolve the position and size of a widget
 * along one orientation.
 */
public abstract class WidgetRun implements Dependency  {
    // the widget this run resolves
    ConstraintWidget widget;
    // the dimension node of this run
    DimensionNode dimension = new DimensionNode(this);
    public int index = 0;
    ViewRun viewRef;
    /**
     * isResolved reports this flag, which is kept apart from dimension.resolved.
     */
    boolean resolved = false;
    // the start dependency node
    public DependencyNode start = new DependencyNode(this);
    // the end dependency node
    public DependencyNode end = new DependencyNode(this);
    // the dimension behaviour of the widget
    protected ConstraintWidget.DimensionBehaviour dimensionType;
    // the run mode
    public int mode;
    /** Alignment of this run */
    protected Alignment alignment = Alignment.NONE;

    public WidgetRun(ConstraintWidget widget) {
        this.widget = widget;
    }

    // ========================= dimension handling =========================

    /**
     * Resolve a match constraint dimension
     *
     * @param orientation 0 horizontal 1 vertical
     * @param parentSize the available size
     */
    private void applyMatchConstraint(int orientation, int parentSize) {
        WidgetRun otherRun;
        int dimension;
        // Mode 0 fills the given space, 1 uses wrapSize, 2 takes a percentage of the parent, and 3
        // follows the other dimension by ratio. Any other mode leaves the dimension unresolved.
        switch (mode) {
            case 0:
                dimension = clampSize(parentSize, orientation);
                this.dimension.resolve(dimension);
                break;
            case 1:
                // The clamp runs first, so the cap by parentSize below wins over the clamped
                // value.
                dimension = clampSize(this.dimension.wrapSize, orientation);
                // should not be larger than the available size
                this.dimension.resolve(Math.min(dimension, parentSize));
                break;
            case 2: {
                // a percentage of the parent's resolved size
                ConstraintWidget parent = widget.getParent();
                // With no parent, or a parent size not yet resolved, the dimension stays
                // unresolved until a later pass.
                if (parent != null) {
                    DependencyNode parentDimension = (orientation == 0 ? parent.horizontalRun : parent.verticalRun).dimension;
                    if (parentDimension.resolved) {
                        float percent = orientation == 0 ? widget.mMatchConstraintPercentWidth : widget.mMatchConstraintPercentHeight;
                        // Rounded to nearest: a parent of 203 at 0.25 gives 50.75 + 0.5 = 51.25,
                        // stored as 51.
                        dimension = (int) (parentDimension.value * percent + .5f);
                        this.dimension.resolve(clampSize(dimension, orientation));
                    }
                }
                break;
            }
            case 3:
                // we resolve if the other dimension is known
                if (widget.horizontalRun.dimensionType
                    == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT
                    && widget.horizontalRun.mode == 3
                    && widget.verticalRun.dimensionType
                    == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT
                    && widget.verticalRun.mode == 3) {
                    // Both dimensions are in ratio mode, so neither can be derived from the other
                    // here.
                    return;
                }
                if (orientation == 0) {
                    otherRun = widget.verticalRun;
                }
                else { otherRun = widget.horizontalRun; }
                if (otherRun.dimension.resolved) {
                    // our aspect ratio is h/w or w/h depending on the horizontal or vertical orientation
                    float aspectRatio = widget.getDimensionRatio();
                    float otherSize = otherRun.dimension.value;
                    // If the other side is 100 and the ratio is 2, this gives 200 horizontally and
                    // 50 vertically.
                    if (orientation == 1) {
                        dimension = (int) (otherSize / aspectRatio + .5f);
                    }
                    else {
                        dimension = (int) (otherSize * aspectRatio + .5f);
                    }
                    // Unlike modes 0 to 2, this result is not passed through clampSize.
                    this.dimension.resolve(dimension);
                }
                break;
            default: break;
        }
    }

    /**
     * Utility function to add a dependency to a node
     * A target dependency is a node our node depends on.
     * We add in both way to start the update from any node in the chain.
     *
     * @param node the node to update
     * @param targetNode the node it depends on
     * @param margin the associated margin
     */
    protected final void addTarget(DependencyNode node, DependencyNode targetNode, int margin) {
        // A node keeps one margin, so a later call overwrites the margin set by an earlier one.
        node.targets.add(targetNode);
        node.margin = margin;
        targetNode.dependents.add(node);
    }

    /**
     * Similar to addTarget, the node also depends on this run's dimension and on the given node
     *
     * @param node the node to update
     * @param targetNode the node it depends on
     * @param margin the associated margin factor
     * @param run the associated dimension node
     */
    protected final void addTargetWithRun(DependencyNode node, DependencyNode targetNode, int margin, DimensionNode run) {
        node.targets.add(targetNode);
        node.targets.add(dimension);
        node.marginFactor = margin;
        node.run = run;
        // Dependent links go to targetNode and run, so an update from either of them reaches this
        // node.
        targetNode.dependents.add(node);
        run.dependents.add(node);
    }

    /**
     * Return the size clamped to the min & max of the associated widget
     * for the current dimension.
     *
     * @param size the size we want to clamp
     * @param orientation 0 for horizontal, 1 for vertical dimensions
     * @return the clamped size
     */
    protected final int clampSize(int size, int orientation) {
        int max;
        if (orientation == 0) {
            max = widget.mMatchConstraintMaxWidth;
            int min = Math.max(widget.mMatchConstraintMinWidth, size);
            // Only a positive max is applied as an upper bound.
            if (max > 0) { min = Math.min(max, min); }
            if (min == size) { return size; }
            else { return min; }
        }
        else { // vertical
            max = widget.mMatchConstraintMaxHeight;
            int min = Math.max(widget.mMatchConstraintMinHeight, size);
            if (max > 0) { min = Math.min(max, min); }
            if (min == size) { return size; }
            else {return min; }
        }
    }

    @Override
    public void update(Dependency dependency) { }

    abstract void resolveDimension();

    abstract void applyHorizontal();

    abstract void reset();

    abstract boolean isDeterminate();


    /**
     * find the node associated with the anchor
     * It searches for the node that can resolve the constraints the anchor
     * is targeting a/k/a the node associated with its target
     *
     * @param anchor The anchor on which we should get the associated node
     * @return The dependency node associated with the anchor's target
     */
    protected final DependencyNode findTargetRun(ConstraintAnchor anchor) {
        ConstraintAnchor target = anchor.mTarget;
        // An anchor with no target yields null, and callers must handle that.
        if (target == null) { return null; }
        ConstraintWidget targetWidget = target.mOwner;
        WidgetRun targetRun;
        DependencyNode node;
        ConstraintAnchor.Type targetAnchorType = target.mType;
        // LEFT maps to start and RIGHT to end of one run. TOP, BOTTOM and BASELINE map to start,
        // end and baseline of the other run. Any other type returns null.
        switch (targetAnchorType) {
            case LEFT:
            case RIGHT: {
                targetRun = targetWidget.horizontalRun;
                node = targetRun.start;
                if (targetAnchorType == ConstraintAnchor.Type.RIGHT) {
                    node = targetRun.end;
                }
                return node;
            }
            case TOP:
            case BOTTOM:
            case BASELINE: {
                node = targetWidget.verticalRun.start;
                if (targetAnchorType == ConstraintAnchor.Type.BASELINE) {
                    node = targetWidget.verticalRun.baseline;
                }
                else if (targetAnchorType == ConstraintAnchor.Type.BOTTOM) {
                    node = targetWidget.verticalRun.end;
                }
                return node;
            }
            default: break;
        }
        return null;
    }

    /**
     * find the node associated with the anchor
     * same as findTargetRun, however the orientation can be specified
     *
     * @param anchor The anchor on which we should get the associated node
     * @param orientation The orientation (0 horizontal, 1 vertical) of the resolution
     * @return The dependency node associated with the anchor's target
     */
    protected final DependencyNode findTargetRunAt(ConstraintAnchor anchor, int orientation) {
        ConstraintAnchor target = anchor.mTarget;
        if (target == null) { return null; }
        ConstraintWidget targetWidget = target.mOwner;
        WidgetRun targetRun;
        // The orientation picks the run here, so LEFT and TOP both map to start and RIGHT and
        // BOTTOM to end. BASELINE and other types give null.
        if (orientation == 0) {
            targetRun = targetWidget.horizontalRun;
        }
        else {
            targetRun = targetWidget.verticalRun;
        }
        DependencyNode node = null;
        ConstraintAnchor.Type targetAnchorType = target.mType;
        switch (targetAnchorType) {
            case LEFT:
            case TOP: {
                node = targetRun.start;
                break;
            }
            case BOTTOM:
            case RIGHT: {
                node = targetRun.end;
                break;
            }
            default: break;
        }
        return node;
    }

    /**
     *
     * @return the size
     */
    public long getResolvedLength() {
        // This stays zero until the dimension resolves, so an unresolved run reads as empty.
        if (dimension.resolved) { return dimension.value; }
        return 0;
    }

    /**
     * Run done
     *
     * @return yes if resolved, no else
     */
    public boolean isResolved() { return resolved; }


    /**
     * Utility function to apply the centering operation on this run.
     * @param target The origin dependency of the update process.
     * @param startAnchor One side of the centering
     * @param endAnchor The other side of the centering
     * @param orientation 0 horizontal 1 vertical
     */
    protected void applyCentering(Dependency target, ConstraintAnchor startAnchor, ConstraintAnchor endAnchor, int orientation) {
        DependencyNode beginTarget = findTargetRun(startAnchor);
        DependencyNode endTarget = findTargetRun(endAnchor);
        // Both sides must be resolved; otherwise the run waits for a later update.
        if (!beginTarget.resolved) return;
        if (!endTarget.resolved) return;
        // adjust for margins
        int startPos = beginTarget.value + startAnchor.getMargin();
        int endPos = endTarget.value - endAnchor.getMargin();
        int dim = endPos - startPos;
        // Only a match-constraint size can be derived from the space between the two targets.
        if (!dimension.resolved && dimensionType == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
            // try to resolve the dimension from the available space
            applyMatchConstraint(orientation, dim);
        }
        if (!dimension.resolved) return;
        // if dimension remains the same
        if (dimension.value == dim) {
            start.resolve(startPos);
            end.resolve(endPos);
            return;
        }
        // adjust the positions
        float bias = orientation == 0 ? widget.getHorizontalBiasPercent() : widget.getVerticalBiasPercent();
        // When both sides point at the same node, the run is centred on that point whatever the
        // bias.
        if (beginTarget == endTarget) {
            // put at the center
            startPos = beginTarget.value;
            endPos = endTarget.value;
            bias = 0.5f;
        }
        // the start is offset by the bias share of the space left around the dimension
        int penalty = endPos - startPos - dimension.value;
        // Example: space 0..100, dimension 40, bias 0.5 gives penalty 60, start 30, end 70. The
        // +0.5 rounds to nearest for non-negative values.
        start.resolve((int) (startPos + 0.5f + penalty * bias));
        // End is derived from start, so the resolved length equals dimension.value exactly.
        end.resolve(start.value + dimension.value);
    }

    protected void onResolved(Dependency dependency) {}

    protected void onUpdate(Dependency dependency) {}

    /**
     * Alignment of the run
     */
    enum Alignment {
        NONE,
        START,
        END,
        CENTER
    }
}
