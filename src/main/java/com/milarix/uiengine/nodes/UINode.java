/*
 * A scene-graph node built on the libGDX Actor. It holds an ordered list of child nodes, a lazily
 * cached 2D affine transform with anchor, skew and an optional extra transform, and an optional 3D
 * matrix applied around the pivot. It also keeps a real color that is multiplied down the tree
 * into a displayed color. Each frame, visit pushes the GL matrix, applies the transform and
 * clipping, draws children with negative z before onRender and the rest after. Setters only mark
 * the cached matrices dirty, and the world transforms chain them up through the parents. Actions
 * and timers go to a shared action manager and scheduler, which onEnter and onExit resume and
 * pause as nodes join and leave a running tree.
 */
package com.milarix.uiengine.nodes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix3;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.Pools;
import com.milarix.uiengine.actions.UIActionManager;
import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.base.UICopying;
import com.milarix.uiengine.base.UIZone;
import com.milarix.uiengine.graphics.UISpriteBatch;
import com.milarix.uiengine.grid.UIGridBase;
import com.milarix.uiengine.math.UIAffineTransform;
import com.milarix.uiengine.math.UIGLMatrix;
import com.milarix.uiengine.scheduler.UIScheduler;
import com.milarix.uiengine.scheduler.UITimerTask;
import com.milarix.uiengine.utils.UINotificationCenter;
import com.milarix.uiengine.utils.UIRuntimeException;
import com.milarix.uiengine.utils.UIUserData;

import java.util.ArrayList;

/**
 * UIEngine节点基类
 * <p>
 * 添加子节点的方法：addChild()<br>
 * 获取子节点的方法：getChildByName(), getChildByTag()<br>
 * 删除子节点的方法：removeChild(), removeFromParent(), removeAllChildren(), removeChildByName(), removeChildByTag()<br>
 * <br>
 * 激活动作管理器的方法：runAction()<br>
 * 禁用动作管理器的方法：stopAction(),  stopAllActions(), stopActionByName(), stopActionByTag()<br>
 * 获取动作管理器的方法：getActionManager(), getNumberOfRunningActions(), getActionByName(), getActionByTag()<br>
 * 设置动作管理器的方法：setActionManager()<br>
 * <br>
 * 使能计时器器的方法：schedule()<br>
 * 禁用计时器的方法：unschedule()<br>
 * 获取计时器的方法：getScheduler(), isScheduled()<br>
 * 设置计时器的方法：setScheduler()<br>
 * <br>
 * 设置前端GPU着色器的方法：setShaderProgram(), getShaderProgram()<br>
 * 设置3D变换矩阵的方法：setTransformVisual3D(), getTransformVisual3D(), isTransformVisual3DDirty(), disableTransformVisual3D()<br>
 * 设置网格的方法：setGrid(), getGrid()<br>
 * <br>
 * 遍历节点渲染的方法：visit(), onRender()<br>
 * <br>
 * 触发事件后子节点的处理方法：onEnter(), onPause(), onResume(), onExit() <br>
 * 暂停Scheduler和Action的方法: pauseSchedulerAndActions()<br>
 * 继续Scheduler和Action的方法: resumeSchedulerAndActions()<br>
 * 清理整个节点的方法：cleanup()
 */
public class UINode extends Actor implements Disposable, UICopying, Cloneable {

    /**
     * 仿射变换转换为GL矩阵时使用的缓存
     */
    protected static final float[] sAffineTransformMatrix = new float[16];

    /**
     * 子节点加入顺序计数器
     */
    static private int sArrivalCounter = 1;

    /**
     * 节点2D变换
     */
    protected final UIAffineTransform mTransform;

    /**
     * Node2D.transform 的逆变换
     */
    protected final UIAffineTransform mInverse;

    /**
     * 从局部坐标到世界坐标的转换
     */
    protected final UIAffineTransform mNode2WorldTransform;

    /**
     * 世界坐标转为Node的本地坐标
     */
    protected final UIAffineTransform mWorld2NodeTransform;

    /**
     * 附加变换, 会与mTransform做Concat连接
     */
    protected UIAffineTransform mAdditionalTransform;

    /**
     * Visual3D变换矩阵
     */
    protected final Matrix4 mVisual3DTransformMatrix;

    /**
     * 子节点数组
     */
    protected ArrayList<UINode> mChildren;

    /**
     * 本身的颜色, 由用户设定的
     */
    protected final Color mRealColor;

    /**
     * 真实显示时的颜色(由父节点级联产生)
     */
    protected final Color mDisplayedColor;

    /**
     * 临时颜色缓存
     */
    protected final Color mTempColor;

    /**
     * 3D坐标点: z值
     */
    protected float mVertexZ;

    /**
     * z轴上的缩放、旋转支点
     */
    protected float mOriginZ;

    /**
     * 锚点的位置: 0.5, 0.5 代表正中心.
     */
    protected float mAnchorPointX;
    /**
     * Anchors are fractions of the size and are kept in step with the origin. sizeChanged and the
     * anchor setters derive the origin from them, and the origin setters derive them back.
     */
    protected float mAnchorPointY;
    protected float mAnchorPointZ;

    /**
     * 倾斜角度(度)
     */
    protected float mSkewX;
    protected float mSkewY;

    /**
     * 图形深度
     */
    protected float mDepth;

    /**
     * 父节点
     */
    protected UINode mParent;

    /**
     * 排序属性
     */
    protected int mZOrder;
    /**
     * Tie-breaker for equal z order in sortAllChildren, taken from the shared static counter on
     * every add and reorder.
     */
    protected int mOrderOfArrival;

    /**
     * UINode的标志属性
     */
    protected boolean mRunning;
    /**
     * Set by onResume and cleared by onEnter; addChild reads it to decide whether a newly added
     * child also gets onResume.
     */
    protected boolean mTransitionFinished;
    /**
     * Set only at the end of dispose, which checks it so that a second call does nothing.
     */
    protected boolean mDisposed;

    /**
     * 标志需要自动裁剪子对象
     */
    protected boolean mClippingToBounds;

    /**
     * 标志计算位置时是否忽略锚点
     */
    protected boolean mIgnoreAnchorPointForPosition;

    /**
     * 标志2D变换及其逆变换是否需要重新计算
     */
    protected boolean mTransformDirty;
    /**
     * Kept apart from mTransformDirty because parentToNodeTransform clears this one while
     * nodeToParentTransform clears the other, so every transform setter must set both.
     */
    protected boolean mInverseDirty;

    /**
     * 标志附加变换是否重新计算
     */
    protected boolean mAdditionalTransformDirty;

    /**
     * 标志是否需要应用Visual3D变换矩阵
     */
    protected boolean mVisual3DTransformDirty;

    /**
     * 标志子节点数组是否需要排序
     */
    protected boolean mReorderChildDirty;

    /**
     * 标志是否进行颜色 / 透明度级联(将父节点的颜色或者透明度, 影响子节点)
     */
    protected boolean mCascadeColorEnabled;
    protected boolean mCascadeOpacityEnabled;

    /**
     * 裁剪矩形
     */
    protected final Rectangle mClippingRect;

    /**
     * 无效标识符 -1
     */
    public static final int INVALID_TAG = -1;

    /**
     * 对象标识符的整型, 默认设为无效(-1), 用于标识对象
     */
    protected int mUserTag;

    /**
     * 对象UserData
     */
    protected UIUserData mUserData;

    /**
     * 附加属性, 按需分配
     */
    protected IntMap<Object> mAttachProps;

    /**
     * UI节点对应的逻辑帧属性(自由定义)
     */
    protected Object mFrameProperty;

    /**
     * 前端GPU着色器程序
     */
    protected ShaderProgram mShaderProgram;

    /**
     * 网格
     */
    protected UIGridBase mGrid;

    /**
     * 仅仅渲染网格
     */
    private boolean mOnlyGridRender = false;

    /**
     * 计时器
     */
    protected UIScheduler mScheduler;

    /**
     * 动作管理器
     */
    protected UIActionManager mActionManager;

    /**
     * 唯一构造方法
     */
    public UINode() {
        // Both cascades start on, so a new child's displayed color follows its parent as soon as
        // addChild runs updateCascadeColor.
        mCascadeColorEnabled = mCascadeOpacityEnabled = true;

        // Starting dirty makes the first call to nodeToParentTransform or parentToNodeTransform
        // build the matrices from the actor's position, scale and rotation instead of returning
        // the identity.
        mTransformDirty = true;
        mInverseDirty = true;

        // init transforms and matrix
        mTransform = UIAffineTransform.affineTransformMakeIdentity();
        mInverse = UIAffineTransform.affineTransformMakeIdentity();
        mNode2WorldTransform = UIAffineTransform.affineTransformMakeIdentity();
        mWorld2NodeTransform = UIAffineTransform.affineTransformMakeIdentity();
        mVisual3DTransformMatrix = new Matrix4();

        // Opaque white is the neutral factor of the multiply in updateDisplayedColor, so a root
        // node shows exactly its real color.
        mRealColor = new Color().set(Color.WHITE);
        mDisplayedColor = new Color().set(Color.WHITE);

        mTempColor = new Color();

        mClippingRect = new Rectangle();
        // The clipping rectangle stays all zero until setClippingToBounds resets it to -1 values,
        // the marker that makes visit clip to the full node size.
        mUserTag = INVALID_TAG;

        // initialize scheduler and actionManager
        UIStage stage = UIStage.getInstance();
        // The scheduler and action manager come from the stage singleton, so a stage must be
        // obtainable before any node is built. Every node made this way shares the same two
        // objects unless setScheduler or setActionManager swaps them.
        mScheduler = stage.getScheduler();
        mActionManager = stage.getActionManager();
    }

    /* 内部方法 */
    private void initChildren() {
        // Created on the first addChild with a small starting capacity. Until then mChildren is
        // null, which is why the child methods check for null.
        mChildren = new ArrayList<UINode>(4);
    }

    /* public 方法 */

    /**
     * 添加子节点, 使用子节点自身的层级和名字
     * @param child
     */
    public void addChild(UINode child) {
        // Forwards the child's own z order and name, so the name it already has is written back
        // unchanged.
        addChild(child, child.getZOrder(), child.getName());
    }

    /**
     * 添加子节点, 使用子节点自身的名字
     * @param child
     * @param zOrder
     */
    public void addChild(UINode child, int zOrder) {
        addChild(child, zOrder, child.getName());
    }

    /**
     * 添加子节点
     * @param child
     * @param zOrder
     * @param name
     */
    public void addChild(UINode child, int zOrder, String name) {
        // Bad arguments throw before any state changes, so a failed add leaves both trees as they
        // were; a child must be removed from its old parent before it can be added here.
        if (child == null) {
            throw new UIRuntimeException("Argument must be non-nil");
        }
        if (child.getParentNode() != null) {
            throw new UIRuntimeException("Child already added. It can't be added again");
        }

        if (mChildren == null) {
            initChildren();
        }

        // Inserting only appends and marks the list unsorted. The child's real position by z order
        // is settled by sortAllChildren on the next visit.
        insertChild(child, zOrder);

        child.setName(name);
        child.setParentNode(this);
        // The counter is shared by all nodes and only grows, so among children with the same z
        // order the one added later sorts after the others.
        child.setOrderOfArrival(sArrivalCounter++);

        // A child that joins a running tree gets onEnter at once, and onResume too if this node's
        // transition has finished, so its actions and timers resume like those of the nodes
        // already there.
        if (mRunning) {
            child.onEnter();
            if (mTransitionFinished) {
                child.onResume();
            }
        }

        // Recomputes this node's displayed color from its parent and pushes it down, which also
        // gives the new child its cascaded color. For example, a parent shown at alpha 0.5 halves
        // the child's displayed alpha.
        if (mCascadeColorEnabled || mCascadeOpacityEnabled) {
            updateCascadeColor();
        }

        // Subclass hook, called after every add and every single removal.
        childrenChanged();
    }

    /**
     * 将子节点加入数组, 并标志需要重新排序
     * @param child
     * @param zOrder
     */
    protected void insertChild(UINode child, int zOrder) {
        // Uses setZOrderInternal so the z order is stored without asking a parent to reorder; the
        // child's parent link is set only after this returns.
        mReorderChildDirty = true;
        mChildren.add(child);
        child.setZOrderInternal(zOrder);
    }

    /**
     * 将子节点从数组中移除
     * @param child
     * @param cleanup 是否清理子节点的动作和计时器
     */
    protected void detachChild(UINode child, boolean cleanup) {
        // Removal runs onPause then onExit, the reverse of onEnter then onResume in addChild. Both
        // are skipped when this node is not running, because the child never entered either.
        if (mRunning) {
            child.onPause();
            child.onExit();
        }

        // cleanup stops actions and timers on the child and its whole subtree. Without it they
        // stay registered with the shared managers, paused if onExit ran.
        if (cleanup) {
            child.cleanup();
        }

        // The parent link is cleared before the list removal, so the node can be passed to
        // addChild again.
        child.setParentNode(null);
        mChildren.remove(child);

        childrenChanged();
    }

    /**
     * 调整子节点的层级, 并标志需要重新排序
     * @param child
     * @param zOrder
     */
    protected void reorderChild(UINode child, int zOrder) {
        // A fresh arrival number puts the child last among siblings with the same z order. The
        // list itself is resorted only on the next visit.
        mReorderChildDirty = true;
        child.setOrderOfArrival(sArrivalCounter++);
        child.setZOrderInternal(zOrder);
    }

    /**
     * Removal defaults to cleanup, so the child's actions and timers are dropped along with it.
     */
    public void removeChild(UINode child) {
        removeChild(child, true);
    }

    public void removeChild(UINode child, boolean cleanup) {
        // A node that is not a child here is ignored without error.
        if (mChildren != null && mChildren.contains(child)) {
            detachChild(child, cleanup);
        }
    }

    public void removeChildByName(String name) {
        removeChildByName(name, true);
    }

    /**
     * A null name is an error, while a name that matches no child only logs a debug line. When
     * several children share a name, only the first in list order is removed.
     */
    public void removeChildByName(String name, boolean cleanup) {
        if (name == null) {
            throw new UIRuntimeException("Invalid name.");
        }

        UINode child = getChildByName(name);
        if (child != null) {
            removeChild(child, cleanup);
        } else {
            Gdx.app.debug("Node", "RemoveChildByName: (name = " + name + ") child not found!");
        }
    }

    public void removeChildByTag(int tag) {
        removeChildByTag(tag, true);
    }

    public void removeChildByTag(int tag, boolean cleanup) {
        // Every untagged node carries INVALID_TAG, so a lookup by it would hit the first untagged
        // child; it is refused instead.
        if (tag == INVALID_TAG) {
            throw new UIRuntimeException("Invalid tag.");
        }

        UINode child = getChildByTag(tag);
        if (child != null) {
            removeChild(child, cleanup);
        } else {
            Gdx.app.debug("Node", "RemoveChildByTag: (tag = " + tag + ") child not found!");
        }
    }

    /**
     * Defaults to cleanup of every child.
     */
    public void removeAllChildren() {
        removeAllChildrenWithCleanup(true);
    }

    public void removeAllChildrenWithCleanup(boolean cleanup) {
        // Each child is unhooked while iterating and the list is cleared once afterwards, so the
        // list never changes inside the for-each loop. childrenChanged fires once for the whole
        // batch, and not at all when there were no children.
        if (mChildren != null && mChildren.size() > 0) {
            for (UINode child : mChildren) {
                if (mRunning) {
                    child.onPause();
                    child.onExit();
                }
                if (cleanup) {
                    child.cleanup();
                }
                child.setParentNode(null);
            }
            mChildren.clear();
            childrenChanged();
        }
    }

    public void removeFromParent() {
        removeFromParentAndCleanup(true);
    }

    public void removeFromParentAndCleanup(boolean cleanup) {
        // A node without a parent does nothing; otherwise the parent's removeChild does the work.
        if (mParent != null) {
            mParent.removeChild(this, cleanup);
        }
    }

    /**
     * Returns null when no child was ever added, but an index outside an existing list throws from
     * ArrayList.get. Indexes follow z order only after a visit has sorted the list.
     */
    public UINode getChildAt(int index) {
        return mChildren != null ? mChildren.get(index) : null;
    }

    public UINode getFirstChild() {
        return mChildren != null && mChildren.size() > 0 ? mChildren.get(0) : null;
    }

    /**
     * Gives -1 both when the list does not exist and when the node is not in it.
     */
    public int indexOfChild(UINode child) {
        return mChildren == null ? -1 : mChildren.indexOf(child);
    }

    /**
     * 根据名字查找子节点, 找不到时返回null
     * @param name
     */
    public UINode getChildByName(String name) {
        // Returns the first match in the current list order, which is z order only after visit has
        // sorted. Children without a name never match, so a null argument finds nothing.
        if (mChildren != null) {
            for (UINode child : mChildren) {
                if (child.getName() != null && child.getName().equals(name)) {
                    return child;
                }
            }
        }
        return null;
    }

    /**
     * 根据tag查找子节点, 找不到时返回null
     * @param tag
     */
    public UINode getChildByTag(int tag) {
        // Compares the raw tag, so passing INVALID_TAG returns the first child that was never
        // tagged.
        if (mChildren != null) {
            for (UINode child : mChildren) {
                if (child.mUserTag == tag) {
                    return child;
                }
            }
        }
        return null;
    }

    /**
     * 按节点大小开启裁剪.
     */
    @Override
    public boolean clipBegin() {
        // Clips to the node's own rectangle, from 0,0 to its width and height in local space.
        return clipBegin(0, 0, getWidth(), getHeight());
    }

    @Override
    public boolean clipBegin(float x, float y, float width, float height) {
        // The rectangle comes from the libGDX pool. It is mapped into world coordinates through
        // the full parent chain before being pushed.
        Rectangle rectangle = Pools.obtain(Rectangle.class);
        rectangle.x = x;
        rectangle.y = y;
        rectangle.width = width;
        rectangle.height = height;

        nodeToWorldTransform().rectApplyAffineTransform(rectangle);

        // On success the pooled rectangle stays on the scissor stack and clipEnd frees it when
        // popped. When the push fails for an empty area, it is freed here and the caller must not
        // call clipEnd.
        if (ScissorStack.pushScissors(rectangle)) {
            return true;
        }
        Pools.free(rectangle);
        return false;
    }

    @Override
    public void clipEnd() {
        // Must pair with a successful clipBegin. The popped rectangle is the pooled one obtained
        // there, and it goes back to the pool.
        Pools.free(ScissorStack.popScissors());
    }

    /**
     * 按zOrder和加入顺序对子节点排序.
     */
    protected void sortAllChildren() {
        // Runs only after insertChild or reorderChild marked the list. Callers must have a
        // non-null list, which visit checks before calling.
        if (mReorderChildDirty) {
            int i, j = 0, length = mChildren.size();

            // insertion sort
            for (i = 1; i < length; i++) {
                // Stable insertion sort keyed by z order, then by arrival number. Children with
                // (z, arrival) of (0,5), (-1,6), (0,3) end up as (-1,6), (0,3), (0,5). A list that
                // is mostly in order costs about one pass.
                UINode tempItem = mChildren.get(i);
                j = i - 1;
                UINode tempChild = mChildren.get(j);

                //continue moving element downwards while zOrder is smaller or when zOrder is the same but mOrderOfArrival is smaller
                while (j >= 0 && (tempItem.mZOrder < tempChild.mZOrder || (tempItem.mZOrder == tempChild.mZOrder && tempItem.mOrderOfArrival < tempChild.mOrderOfArrival))) {
                    mChildren.set(j + 1, tempChild);
                    j--;
                    // tempChild is reloaded only while j is a valid index, so the loop test can
                    // stop at j = -1 without reading outside the list.
                    if (j >= 0) {
                        tempChild = mChildren.get(j);
                    }
                }
                mChildren.set(j + 1, tempItem);
            }
            mReorderChildDirty = false;
        }
    }

    /**
     * 子节点的矩阵变换.
     */
    protected void updateTransform() {
        // Walks the whole subtree depth first. This base version only recurses, so any work at
        // each node comes from a subclass override.
        if (mChildren != null) {
            for (UINode child : mChildren) {
                child.updateTransform();
            }
        }
    }

    /**
     * 渲染子节点之前的回调方法.
     */
    public void beforeRender() {
    }

    /**
     * 渲染完成之后的回调方法.
     */
    public void afterRender() {
    }

    /**
     * 渲染当前节点的回调方法, 子类可以进行重载.
     */
    public void onRender(UISpriteBatch batch) {
    }

    /**
     * 遍历渲染本节点及其子节点
     */
    public void visit(UISpriteBatch batch) {
        // quick return if not visible. children won't be drawn.
        if (!isVisible()) {
            // An invisible node returns before touching the matrix stack, so its whole subtree is
            // skipped whatever the children's own visibility.
            return;
        }

        // Every path below ends at the matching glPopMatrix, which keeps the transforms applied
        // here out of the siblings' drawing.
        UIGLMatrix.glPushMatrix();

        // Grid-only mode hands drawing to the grid's restoreProjection and render. Neither this
        // node's transform, nor onRender, nor its children run in that frame.
        if (mGrid != null && mGrid.isActive() && isOnlyGridRender()) {
            // The batch is flushed and ended so sprites queued so far are drawn before the grid
            // draws on its own. It is then begun again for later nodes.
            batch.flush();
            batch.end();

            mGrid.restoreProjection(this);
            mGrid.render();

            batch.begin();
        } else {
            // With an active grid the batch is flushed first, so earlier sprites are not caught by
            // the grid's beforeRender setup. The grid's afterRender at the end closes the pair.
            if (mGrid != null && mGrid.isActive()) {
                batch.flush();
                mGrid.beforeRender(this);
            }

            // apply the node transform.
            transform();

            boolean scissor = false;

            // Flushing first keeps sprites already queued from being clipped by this node's
            // scissor.
            if (mClippingToBounds) {
                batch.flush();
                // A negative width or height, as set by setClippingToBounds, means clip to the
                // whole node. Otherwise the stored rectangle, in local coordinates, is used.
                if (mClippingRect.width < 0 || mClippingRect.height < 0) {
                    scissor = clipBegin();
                } else {
                    scissor = clipBegin(mClippingRect.x, mClippingRect.y, mClippingRect.width, mClippingRect.height);
                }
            }

            // application start draw
            beforeRender();

            // handle children
            if (null != mChildren && mChildren.size() > 0) {
                // sort all childrens first.
                sortAllChildren();

                int i = 0;
                // visit child nodes whose zOrder is less than 0
                int len = mChildren.size();
                // Relies on the sort above: children with negative z come first. The first child
                // at zero or above ends this loop, and i keeps the index where the second loop
                // resumes.
                for (i = 0; i < len; i++) {
                    UINode node = mChildren.get(i);

                    if (node.mZOrder < 0) {
                        if (isChildVisitable(node)) {
                            node.visit(batch);
                        }
                    } else {
                        break;
                    }
                }

                // draw self.
                onRender(batch);

                // visit the remaining child nodes.
                for (; i < len; i++) {
                    // Children with z zero or above are drawn after the node itself, on top of it.
                    UINode node = mChildren.get(i);
                    if (isChildVisitable(node)) {
                        node.visit(batch);
                    }
                }
            } else {
                // handle self.
                onRender(batch);
            }

            // reset for next frame
            mOrderOfArrival = 0;

            // afterRender runs before the scissor is popped, so anything it draws is still
            // clipped.
            afterRender();

            // clipEnd is called only when clipBegin actually pushed a scissor, which keeps pushes
            // and pops balanced.
            if (mClippingToBounds && scissor) {
                batch.flush();
                clipEnd();
            }

            // The batch is ended around the grid's afterRender so the grid can draw outside it,
            // then begun again for the next node.
            if (mGrid != null && mGrid.isActive()) {
                batch.end();
                mGrid.afterRender(this);
                batch.begin();
            }
        }
        UIGLMatrix.glPopMatrix();
    }

    /**
     * 判断子节点是否需要遍历渲染(预留接口)
     * @param child
     */
    public boolean isChildVisitable(UINode child) {
        // Returning false for a child skips that child and its subtree in both loops of visit.
        return true;
    }

    /**
     * 循环遍历逐一清掉自身和子节点Action, schedule.
     */
    public void cleanup() {
        // actions and timers
        stopAllActions();
        // Stops this node's actions and timers, then repeats for every descendant; the tree itself
        // stays attached.
        unscheduleAllTasks();

        // children
        if (mChildren != null && mChildren.size() > 0) {
            for (UINode child : mChildren) {
                child.cleanup();
            }
        }
    }

    /**
     * 子节点增删时的回调方法
     */
    protected void childrenChanged() {
    }

    /**
     * 渲染大小改变时的回调方法, 预留接口
     * @param width
     * @param height
     */
    public void resize(int width, int height) {
    }

    @Override
    public Object copyWithZone(UIZone zone) {
        // A zone that carries an object lets a subclass pass in its own instance to be filled.
        // With no zone a plain UINode is created, so a subclass must supply its instance to keep
        // its type.
        UINode mCopyObject;
        if (zone == null || zone.mCopyObject == null) {
            mCopyObject = new UINode();
        } else {
            mCopyObject = (UINode) zone.mCopyObject;
        }

        // Actor
        mCopyObject.setVisible(this.isVisible());

        // members
        mCopyObject.mIgnoreAnchorPointForPosition = mIgnoreAnchorPointForPosition;
        mCopyObject.mClippingToBounds = mClippingToBounds;

        mCopyObject.mCascadeColorEnabled = mCascadeColorEnabled;
        mCopyObject.mCascadeOpacityEnabled = mCascadeOpacityEnabled;
        // Dirty flags and cached matrices are copied together so the copy's caches match its
        // flags. The position and size setters below mark the matrices dirty again anyway.
        mCopyObject.mReorderChildDirty = mReorderChildDirty;
        mCopyObject.mTransformDirty = mTransformDirty;
        mCopyObject.mInverseDirty = mInverseDirty;
        mCopyObject.mAdditionalTransformDirty = mAdditionalTransformDirty;
        mCopyObject.mVisual3DTransformDirty = mVisual3DTransformDirty;

        // Z order and arrival number are copied, but the copy has no parent. addChild on a new
        // parent assigns it a fresh arrival number.
        mCopyObject.mZOrder = mZOrder;
        mCopyObject.mOrderOfArrival = mOrderOfArrival;

        mCopyObject.setTag(getTag());
        mCopyObject.setName(getName());
        // Position and origin go through the setters. setOrigin derives anchors from the copy's
        // current size, but those anchors are overwritten just below. setSize then runs
        // sizeChanged when the size differs, which recomputes the origin from the copied anchors.
        mCopyObject.setPosition(getX(), getY(), mVertexZ);
        mCopyObject.setOrigin(getOriginX(), getOriginY(), mOriginZ);
        mCopyObject.mAnchorPointX = mAnchorPointX;
        mCopyObject.mAnchorPointY = mAnchorPointY;
        mCopyObject.mAnchorPointZ = mAnchorPointZ;
        mCopyObject.setSize(getWidth(), getHeight(), mDepth);
        mCopyObject.mSkewX = mSkewX;
        mCopyObject.mSkewY = mSkewY;
        mCopyObject.setScale(getScaleX(), getScaleY());
        mCopyObject.setRotation(getRotation());

        // The cached transform and its inverse are copied by value into the copy's own objects.
        mCopyObject.mTransform.setValue(mTransform);
        mCopyObject.mInverse.setValue(mInverse);
        // copy the addition transform.
        if (mAdditionalTransform != null) {
            if (mCopyObject.mAdditionalTransform == null) {
                mCopyObject.mAdditionalTransform = UIAffineTransform.affineTransformMakeIdentity();
            }
            mCopyObject.mAdditionalTransform.setValue(mAdditionalTransform);
        }

        mCopyObject.mVisual3DTransformMatrix.set(mVisual3DTransformMatrix);

        // colors
        mCopyObject.mRealColor.set(mRealColor);
        mCopyObject.mDisplayedColor.set(mDisplayedColor);
        mCopyObject.mClippingRect.set(mClippingRect);

        // 引用材质 glShaderProgram
        mCopyObject.mShaderProgram = mShaderProgram;

        // 引用 scheduler
        mCopyObject.mScheduler = mScheduler;

        // 引用 actionManager
        mCopyObject.mActionManager = mActionManager;

        // user data is shared by reference.
        mCopyObject.mUserData = mUserData;
        // Actor's user object.
        mCopyObject.setUserObject(this.getUserObject());

        // 复制属性
        mCopyObject.mFrameProperty = mFrameProperty;
        // The map is new, so adding or removing properties on one node leaves the other alone, but
        // the stored values are the same objects.
        if (mAttachProps != null) {
            // 新建容器
            mCopyObject.mAttachProps = new IntMap<Object>(mAttachProps.size);
            mCopyObject.mAttachProps.putAll(mAttachProps);
        }

        // clone children
        if (mChildren != null && mChildren.size() > 0) {
            // Each child is copied through its own copyWithZone, so subclass children keep their
            // type. The copies are attached with addChild, which sets their parent, a new arrival
            // number and their cascaded color.
            for (UINode item : mChildren) {
                UINode newChild = (UINode) item.copyWithZone(null);
                mCopyObject.addChild(newChild);
            }
        }

        return mCopyObject;
    }

    /**
     * 释放动作执行器, 调度器, 动作, 和子节点数组.
     */
    @Override
    public void dispose() {
        // Repeat calls do nothing, because the flag checked here is set only at the end.
        if (!mDisposed) {
            // remove all outside relationship.
            UINotificationCenter.getInstance().removeAllObservers(this);

            // 终止Action
            stopAllActions();
            // Actions are stopped while the manager is still set, and timers likewise below.
            // Afterwards both references are null, so the action and timer methods need a node
            // that has not been disposed.
            mActionManager = null;
            // 终止Scheduler
            unscheduleAllTasks();
            mScheduler = null;

            // for 3d effect
            if (mGrid != null) {
                // 解除引用
                mGrid.release();
                mGrid = null;
            }
            mShaderProgram = null;

            // engine doesn't dispose user's data.
            mUserData = null;

            // dispose Actor's userObject object.
            setUserObject(null);

            mFrameProperty = null;
            // 解除附加属性
            if (mAttachProps != null) {
                mAttachProps.clear();
                mAttachProps = null;
            }

            if (mChildren != null && mChildren.size() > 0) {
                for (UINode child : mChildren) {
                    // Each child loses its parent link before it is disposed, so its own dispose
                    // runs as a detached node.
                    child.mParent = null;
                    child.dispose();
                }
                mChildren.clear();
                mChildren = null;
            }
            mAdditionalTransform = null;

            // reset the 3d matrix.
            mVisual3DTransformMatrix.idt();

            // has released all
            mDisposed = true;
        }
    }

    @Override
    protected void sizeChanged() {
        // Keeps the anchor fixed when the size changes: with anchor 0.5 and a new width of 100,
        // originX becomes 50, and the z pivot follows depth the same way. Actor calls this when
        // width or height changes, and setDepth calls it directly.
        super.setOriginX(mAnchorPointX * getWidth());
        super.setOriginY(mAnchorPointY * getHeight());
        mOriginZ = mAnchorPointZ * mDepth;

        mInverseDirty = true;
        mTransformDirty = true;
    }

    /**
     * getter
     */
    public float getSkewX() {
        return mSkewX;
    }

    public float getSkewY() {
        return mSkewY;
    }

    /**
     * setter
     */
    public void setSkewX(float newSkewX) {
        // Skew is stored in degrees and read in nodeToParentTransform; the setters only mark the
        // cached matrices dirty.
        mSkewX = newSkewX;
        mInverseDirty = true;
        mTransformDirty = true;
    }

    public void setSkewY(float newSkewY) {
        mSkewY = newSkewY;
        mInverseDirty = true;
        mTransformDirty = true;
    }

    public void setSkew(float newValue) {
        this.mSkewX = newValue;
        this.mSkewY = newValue;
        mInverseDirty = true;
        mTransformDirty = true;
    }

    public void setSkew(float newSkewX, float newSkewY) {
        this.mSkewX = newSkewX;
        this.mSkewY = newSkewY;
        mInverseDirty = true;
        mTransformDirty = true;
    }

    /**
     * 在当前倾斜角度上增加
     * @param delta
     */
    public void skew(float delta) {
        // Adds the same delta to both axes.
        setSkew(mSkewX + delta, mSkewY + delta);
    }

    public void skew(float deltaX, float deltaY) {
        setSkew(mSkewX + deltaX, mSkewY + deltaY);
    }

    /**
     * 设置深度值.
     * @param depth
     */
    public void setDepth(float depth) {
        // Actor never reports a depth change, so setDepth calls sizeChanged itself to update the z
        // pivot; an unchanged value does nothing.
        if (depth != mDepth) {
            mDepth = depth;
            sizeChanged();
        }
    }

    public float getDepth() {
        return mDepth;
    }

    @Override
    public void setPosition(float x, float y) {
        // Every setter that affects the transform marks both caches, because nodeToParentTransform
        // and parentToNodeTransform clear their flags separately.
        super.setPosition(x, y);
        mInverseDirty = true;
        mTransformDirty = true;
    }

    /**
     * The z coordinate is not part of the cached 2D matrix; transform reads it directly on each
     * call.
     */
    public void setPosition(float x, float y, float z) {
        super.setPosition(x, y);
        mVertexZ = z;
        mInverseDirty = true;
        mTransformDirty = true;
    }

    public void setPosition(Vector2 position) {
        setPosition(position.x, position.y);
    }

    public void setPosition(Vector3 position) {
        setPosition(position.x, position.y, position.z);
    }

    @Override
    public void setBounds(float x, float y, float width, float height) {
        super.setBounds(x, y, width, height);
        mInverseDirty = true;
        mTransformDirty = true;
    }

    @Override
    public void setY(float y) {
        super.setY(y);
        mInverseDirty = true;
        mTransformDirty = true;
    }

    @Override
    public void setX(float x) {
        super.setX(x);
        mInverseDirty = true;
        mTransformDirty = true;
    }

    @Override
    public void setRotation(float degrees) {
        super.setRotation(degrees);
        mInverseDirty = true;
        mTransformDirty = true;
    }

    @Override
    public void setScale(float scale) {
        super.setScale(scale);
        mInverseDirty = true;
        mTransformDirty = true;
    }

    @Override
    public void setScale(float scaleX, float scaleY) {
        super.setScale(scaleX, scaleY);
        mInverseDirty = true;
        mTransformDirty = true;
    }

    @Override
    public void setScaleY(float scaleY) {
        super.setScaleY(scaleY);
        mInverseDirty = true;
        mTransformDirty = true;
    }

    @Override
    public void setScaleX(float scaleX) {
        super.setScaleX(scaleX);
        mInverseDirty = true;
        mTransformDirty = true;
    }

    @Override
    public void moveBy(float x, float y) {
        super.moveBy(x, y);
        mInverseDirty = true;
        mTransformDirty = true;
    }

    public void moveBy(float x, float y, float z) {
        super.moveBy(x, y);
        mVertexZ += z;
        mInverseDirty = true;
        mTransformDirty = true;
    }

    public void moveBy(Vector2 delta) {
        moveBy(delta.x, delta.y);
    }

    public void moveBy(Vector3 delta) {
        moveBy(delta.x, delta.y, delta.z);
    }

    @Override
    public void rotateBy(float degrees) {
        super.rotateBy(degrees);
        mInverseDirty = true;
        mTransformDirty = true;
    }

    @Override
    public void scaleBy(float scale) {
        super.scaleBy(scale);
        mInverseDirty = true;
        mTransformDirty = true;
    }

    @Override
    public void scaleBy(float scaleX, float scaleY) {
        super.scaleBy(scaleX, scaleY);
        mInverseDirty = true;
        mTransformDirty = true;
    }

    /**
     * 矩阵栈中分别遍历父母的矩阵, 返回(世界坐标)的变换结果.
     */
    public UIAffineTransform nodeToWorldTransform() {
        // Get the local matrix.
        UIAffineTransform t = nodeToParentTransform();
        // The returned object is this node's own field and is overwritten by the next call, so
        // callers that keep it must copy it. Starting from the local matrix, each ancestor's
        // matrix is concatenated in turn, nearest first, up to the root.
        mNode2WorldTransform.setValue(t);
        // Update the world matrix.
        UINode p = mParent;
        while (p != null) {
            mNode2WorldTransform.affineTransformConcat(p.nodeToParentTransform());
            p = p.getParentNode();
        }

        return mNode2WorldTransform;
    }

    /**
     * 世界变换 的逆变换
     */
    public UIAffineTransform worldToNodeTransform() {
        // Rebuilds the world transform on every call and inverts a copy of it. The result is again
        // a field that the next call overwrites.
        UIAffineTransform t = nodeToWorldTransform();
        mWorld2NodeTransform.setValue(t);
        mWorld2NodeTransform.affineTransformInvert();
        return mWorld2NodeTransform;
    }

    /**
     * 坐标转换: 父节点坐标 -> 本节点坐标
     */
    public void convertParentToNodeSpace(Vector2 point) {
        // Uses the cached inverse, so repeated conversions skip the inversion until a setter marks
        // it dirty.
        parentToNodeTransform().applyAffineTransform(point);
    }

    public void convertParentToNodeSpace(float[] point) {
        parentToNodeTransform().applyAffineTransform(point);
    }

    public float[] convertParentToNodeSpace(float x, float y) {
        return parentToNodeTransform().applyAffineTransform(x, y);
    }

    /**
     * 坐标转换: 世界坐标 -> 本节点坐标
     */
    public void convertToNodeSpace(Vector2 point) {
        // Walks the whole parent chain and inverts the result on every call.
        worldToNodeTransform().applyAffineTransform(point);
    }

    public void convertToNodeSpace(float[] point) {
        worldToNodeTransform().applyAffineTransform(point);
    }

    public float[] convertToNodeSpace(float x, float y) {
        return worldToNodeTransform().applyAffineTransform(x, y);
    }

    /**
     * 坐标转换: 本节点坐标 -> 窗口坐标(y轴向下)
     */
    public void convertToWindowSpace(Vector2 point) {
        convertToWorldSpace(point);
        // Window space has y pointing down: with a screen height of 480, a world y of 100 becomes
        // 380.
        point.y = Gdx.graphics.getHeight() - point.y;
    }

    public void convertToWindowSpace(float[] point) {
        convertToWorldSpace(point);
        point[1] = Gdx.graphics.getHeight() - point[1];
    }

    public float[] convertToWindowSpace(float x, float y) {
        float[] point = convertToWorldSpace(x, y);
        point[1] = Gdx.graphics.getHeight() - point[1];
        return point;
    }

    /**
     * 坐标转换: 本节点坐标 -> 世界坐标
     */
    public void convertToWorldSpace(Vector2 point) {
        nodeToWorldTransform().applyAffineTransform(point);
    }

    public void convertToWorldSpace(float[] point) {
        nodeToWorldTransform().applyAffineTransform(point);
    }

    public float[] convertToWorldSpace(float x, float y) {
        return nodeToWorldTransform().applyAffineTransform(x, y);
    }

    @Override
    public Vector2 stageToLocalCoordinates(Vector2 stageCoords) {
        // Replaces Actor's conversion with this node's own transform chain. The passed vector is
        // changed in place and returned.
        convertToNodeSpace(stageCoords);
        return stageCoords;
    }

    /**
     * 判断世界坐标点是否在本节点范围内
     * @param x
     * @param y
     */
    public boolean isPointInside(float x, float y) {
        // Both temporaries come from the libGDX pools and go back before the result is returned.
        // The point is in world coordinates and is tested against the local rectangle from 0 to
        // width by 0 to height, edges included.
        Vector2 point = Pools.obtain(Vector2.class).set(x, y);
        convertToNodeSpace(point);
        Rectangle rect = Pools.obtain(Rectangle.class);
        rect.set(0, 0, getWidth(), getHeight());
        boolean contains = rect.contains(point.x, point.y);
        Pools.free(point);
        Pools.free(rect);
        return contains;
    }

    /**
     * 将节点变换应用到GL矩阵栈
     */
    public void transform() {
        // update node matrix to sAffineTransformMatrix.
        nodeToParentTransform().affineTransformToGL(sAffineTransformMatrix);

        // Index 14 is the z translation of a column-major 4x4 GL matrix, so the node sits at its z
        // coordinate less its z pivot. The static buffer is shared by all nodes and is consumed by
        // glMultMatrix before any other node reuses it.
        sAffineTransformMatrix[14] = mVertexZ - mOriginZ;

        // update the opengl matrix.
        UIGLMatrix.glMultMatrix(sAffineTransformMatrix);

        // The 3D matrix is applied only after a Visual3D method has set it, and never while an
        // active grid draws the node. Translating to the pivot and back makes rotation and scale
        // act around the origin: with origin (50, 20, 0), a Y rotation turns the node about x 50,
        // y 20.
        if (mVisual3DTransformDirty && (mGrid == null || !mGrid.isActive())) {
            boolean needsTranslation = false;
            float originX = getOriginX();
            float originY = getOriginY();
            needsTranslation = originX != 0f || originY != 0f || mOriginZ != 0f;

            if (needsTranslation) {
                // move to the origin.
                UIGLMatrix.glTranslate(originX, originY, mOriginZ);
            }
            // apply the Visual3D transform.
            UIGLMatrix.glMultMatrix(mVisual3DTransformMatrix);

            if (needsTranslation) {
                // restore the origin to original.
                UIGLMatrix.glTranslate(-originX, -originY, -mOriginZ);
            }
        }
    }

    /**
     * 依次应用祖先节点的变换.
     */
    public void transformAncestors() {
        // Recursion reaches the root first, so ancestor transforms are multiplied from the root
        // down to the parent. This node's own transform is not applied.
        if (mParent != null) {
            mParent.transformAncestors();
            mParent.transform();
        }
    }

    /**
     * 判断本节点是否为target或其祖先
     */
    @Override
    public boolean isAscendantOf(Actor target) {
        // The target must be a UINode: other actors fail the cast and null throws. A node counts
        // as its own ascendant.
        UINode p = (UINode) target;

        if (p == null) {
            throw new UIRuntimeException("Node cannot be null.");
        }

        // Walks up from the target; reaching this node means it lies on the target's parent path.
        for (UINode n = p; n != null; n = n.getParentNode()) {
            if (n == this) {
                return true;
            }
        }

        return false;
    }

    /**
     * 判断本节点是否为target或其后代
     */
    @Override
    public boolean isDescendantOf(Actor target) {
        // Same rules as isAscendantOf, but walking up from this node instead; a node counts as its
        // own descendant.
        UINode p = (UINode) target;

        if (p == null) {
            throw new UIRuntimeException("Node cannot be null.");
        }

        for (UINode n = this; n != null; n = n.getParentNode()) {
            if (n == p) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean hasParent() {
        return mParent != null;
    }

    /**
     * 父节点坐标到本节点坐标的变换.
     */
    public UIAffineTransform parentToNodeTransform() {
        // Inverts a copy of the local matrix only when marked dirty. The flag is cleared here and
        // set again by every setter that touches the transform.
        if (mInverseDirty) {
            mInverse.setValue(nodeToParentTransform());
            mInverse.affineTransformInvert();
            mInverseDirty = false;
        }
        return mInverse;
    }

    /**
     * The value is copied into an object the node owns, so later changes to the argument have no
     * effect until this is called again. nodeToParentTransform concatenates it after the base
     * local matrix, so it also reaches the inverse and the children.
     */
    public void setAdditionalTransform(UIAffineTransform additionalTransform) {
        if (mAdditionalTransform == null) {
            mAdditionalTransform = UIAffineTransform.affineTransformMakeIdentity();
        }
        mAdditionalTransform.setValue(additionalTransform);

        mAdditionalTransformDirty = true;
        mInverseDirty = true;
        mTransformDirty = true;
    }

    public UIAffineTransform nodeToParentTransform() {
        // Recomputes only after a setter marked the matrix dirty; otherwise the cached object is
        // returned and shared by all callers.
        if (mTransformDirty) {
            float x = getX();
            float y = getY();

            float rotation = getRotation();
            float scaleX = getScaleX();
            float scaleY = getScaleY();
            float originX = getOriginX();
            float originY = getOriginY();

            // With the anchor ignored for position, the origin offset is added back, so the node's
            // bottom-left corner lands on its position instead of its origin.
            if (mIgnoreAnchorPointForPosition) {
                x += originX;
                y += originY;
            }

            // Rotation values
            // 旋转
            float cx = 1, sx = 0, cy = 1, sy = 0;
            // Angles are negated before conversion, which makes positive degrees rotate clockwise.
            // A rotation of 90 gives sx = -1 and cx = 0.
            if (rotation != 0) {
                // degrees to radians, clockwise
                float radians = rotation * -0.017453292F;
                sx = (float) Math.sin(radians);
                cx = (float) Math.cos(radians);
                sy = sx;
                cy = cx;
            }

            // skew
            boolean needsSkewMatrix = (mSkewX != 0f || mSkewY != 0f);

            // adjust anchor point
            if (!needsSkewMatrix && (originX != 0 || originY != 0)) {
                // Shifts the translation so the origin, not the corner, lands on the position.
                // With rotation 90, scale 1 and origin (10, 20): y gains -10 * -1 + -20 * 0 = 10,
                // and x gains -10 * 0 + -(-1) * -20 = -20.
                y += -originX * sx * scaleX + -originY * cy * scaleY;
                x += -originX * cx * scaleX + -sy * -originY * scaleY;
            }

            // Build Transform Matrix: translation * rotation * scale
            mTransform.setValue(cx * scaleX, sx * scaleX, -sy * scaleY, cy * scaleY, x, y);

            // base on Transform info, apply the skew effect.
            if (needsSkewMatrix) {
                // A shared static temporary holds the skew matrix, so its value lasts only until
                // that temporary is next used. Skew angles go through tan: a 45 degree x skew puts
                // 1 into the third slot.
                UIAffineTransform skewMatrix = UIAffineTransform.sAffineTransformTemp;

                skewMatrix.setValue(1, (float) Math.tan(mSkewY * 0.017453292F), (float) Math.tan(mSkewX * 0.017453292F), 1, 0, 0);

                // apply the skew matrix effect base on  transform setted above.
                skewMatrix.affineTransformConcat(mTransform);
                mTransform.setValue(skewMatrix);

                // adjust anchor point
                if ((originX != 0) || (originY != 0)) {
                    // With skew, the anchor is handled by translating by minus the origin after
                    // the skew, in place of the rotation-based adjustment above.
                    mTransform.affineTransformTranslate(-originX, -originY);
                }
            }

            // concact additional transform
            if (mAdditionalTransform != null) {
                // The extra transform is concatenated last, after rotation, scale and skew.
                mTransform.affineTransformConcat(mAdditionalTransform);
                mAdditionalTransformDirty = false;
            }
            mTransformDirty = false;
        }
        return mTransform;
    }

    /**
     * 通知本节点及所有子节点渲染大小改变.
     * @param width
     * @param height
     */
    public void noticeResize(int width, int height) {
        // Pre-order: this node's resize runs before its children's.
        resize(width, height);

        // notify children
        if (null != mChildren && mChildren.size() > 0) {
            int len = mChildren.size();
            for (int i = 0; i < len; i++) {
                UINode node = mChildren.get(i);
                node.noticeResize(width, height);
            }
        }
    }

    @Override
    public String toString() {
        return getName() == null ? super.toString() : getName();
    }

    public void onEnter() {
        // Cleared here and set by onResume, so a node that has entered but not yet resumed does
        // not pass onResume to children added in the meantime.
        mTransitionFinished = false;

        // Children enter first, then this node's actions and timers resume, and only then is the
        // node marked running.
        if (mChildren != null && mChildren.size() > 0) {
            for (UINode child : mChildren) {
                child.onEnter();
            }
        }

        // auto resume scheduler
        resumeSchedulerAndActions();

        mRunning = true;
    }

    public void onPause() {
        if (mChildren != null && mChildren.size() > 0) {
            for (UINode child : mChildren) {
                child.onPause();
            }
        }
    }

    public void onResume() {
        mTransitionFinished = true;

        if (mChildren != null && mChildren.size() > 0) {
            for (UINode child : mChildren) {
                child.onResume();
            }
        }
    }

    /* 暂停计时器和动作, 并让所有的子节点调用onExit */
    public void onExit() {
        // Reverses onEnter: this node is paused and marked not running before its children exit.
        pauseSchedulerAndActions();

        mRunning = false;

        if (mChildren != null && mChildren.size() > 0) {
            for (UINode child : mChildren) {
                child.onExit();
            }
        }
    }

    public boolean isRunning() {
        return mRunning;
    }

    protected void disableCascadeColor() {
        if (mChildren != null) {
            // With color cascade off, children still receive this node's alpha on a white RGB, so
            // only opacity reaches them.
            mTempColor.set(Color.WHITE);
            mTempColor.a = mDisplayedColor.a;

            for (UINode child : mChildren) {
                child.updateDisplayedColor(mTempColor);
            }
        }
    }

    protected void disableCascadeOpacity() {
        if (mChildren != null) {
            // With opacity cascade off, children receive this node's RGB with alpha 1, so only
            // color reaches them.
            mTempColor.set(mDisplayedColor.r, mDisplayedColor.g, mDisplayedColor.b, 1.0f);

            for (UINode child : mChildren) {
                child.updateDisplayedColor(mTempColor);
            }
        }
    }

    protected void updateCascadeColor() {
        // Starts from white and takes from the parent's displayed color only the parts the parent
        // cascades. A root node keeps plain white and shows its real color.
        mTempColor.set(Color.WHITE);

        if (mParent != null) {
            Color parentColor = mParent.getDisplayedColor();
            if (mParent.isCascadeColorEnabled()) {
                mTempColor.r = parentColor.r;
                mTempColor.g = parentColor.g;
                mTempColor.b = parentColor.b;
            }
            if (mParent.isCascadeOpacityEnabled()) {
                mTempColor.a = parentColor.a;
            }
        }

        updateDisplayedColor(mTempColor);
    }

    /* 颜色级联 */
    protected void updateDisplayedColor(Color parentColor) {
        // Displayed color is the real color times the parent's contribution, clamped to 0..1: real
        // (1, 0.5, 1, 0.8) under (0.5, 1, 1, 0.5) shows (0.5, 0.5, 1, 0.4).
        mDisplayedColor.r = mRealColor.r * parentColor.r;
        mDisplayedColor.g = mRealColor.g * parentColor.g;
        mDisplayedColor.b = mRealColor.b * parentColor.b;
        mDisplayedColor.a = mRealColor.a * parentColor.a;
        mDisplayedColor.clamp();

        // Subclass hook that applies the new displayed color before the children are updated.
        updateColor();

        if (mChildren != null) {
            // What children receive depends on this node's flags: all four channels, RGB with
            // alpha 1, or white with this alpha. When both cascades are off, nothing is sent and
            // children keep their last values.
            if (mCascadeColorEnabled && mCascadeOpacityEnabled) {
                for (UINode child : mChildren) {
                    child.updateDisplayedColor(mDisplayedColor);
                }
            } else if (mCascadeColorEnabled) {
                mTempColor.set(mDisplayedColor.r, mDisplayedColor.g, mDisplayedColor.b, 1.0f);

                for (UINode child : mChildren) {
                    child.updateDisplayedColor(mTempColor);
                }
            } else if (mCascadeOpacityEnabled) {
                mTempColor.set(Color.WHITE);
                mTempColor.a = mDisplayedColor.a;

                for (UINode child : mChildren) {
                    child.updateDisplayedColor(mTempColor);
                }
            }
        }
    }

    protected void updateColor() {

    }

    /* set function */

    /**
     * 显示/隐藏Sprite
     * @param visible
     */
    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
    }

    /**
     * 设定层级, 不通知父节点
     * @param zOrder
     */
    protected void setZOrderInternal(int zOrder) {
        mZOrder = zOrder;
    }

    /**
     * 设置层级, 并通知父节点重新排序.
     * @param zOrder
     */
    public void setZOrder(int zOrder) {
        // Stores the value and, for a child, lets the parent bump the arrival number and mark the
        // list for resorting. A node without a parent only stores it.
        setZOrderInternal(zOrder);
        if (mParent != null) {
            mParent.reorderChild(this, zOrder);
        }
    }

    public int getZOrder() {
        return mZOrder;
    }

    /**
     * 设置父节点
     */
    protected void setParentNode(UINode parentNode) {
        mParent = parentNode;
    }

    public void setTag(int tag) {
        mUserTag = tag;
    }

    @Override
    public void setName(String name) {
        super.setName(name);
    }

    /**
     * 设置Z轴坐标
     * @param vertexZ
     */
    public void setZ(float vertexZ) {
        // No dirty flag changes, since transform reads z directly on every call.
        mVertexZ = vertexZ;
    }

    @Override
    public void setSize(float width, float height) {
        super.setSize(width, height);
    }

    public void setSize(float width, float height, float depth) {
        // Depth is set before width and height so that sizeChanged, if the 2D size changes,
        // computes the z pivot from the new depth. Actor calls sizeChanged only when width or
        // height differ.
        mDepth = depth;
        super.setSize(width, height);
    }

    public void setSize(Vector2 size) {
        setSize(size.x, size.y);
    }

    public void setSize(Vector3 size) {
        setSize(size.x, size.y, size.z);
    }

    @Override
    public void sizeBy(float size) {
        super.sizeBy(size);
    }

    @Override
    public void sizeBy(float width, float height) {
        super.sizeBy(width, height);
    }

    public void sizeBy(float width, float height, float depth) {
        // Depth is added first for the same reason as in setSize with depth.
        mDepth += depth;
        super.sizeBy(width, height);
    }

    /**
     * 高度
     * @param height
     */
    @Override
    public void setHeight(float height) {
        super.setHeight(height);
    }

    /**
     * 宽度
     * @param width
     */
    @Override
    public void setWidth(float width) {
        super.setWidth(width);
    }

    /**
     * 设置精灵锚点坐标值
     */
    public void setAnchorPoint(float anchorPointX, float anchorPointY) {
        // Only a real change recomputes the origin from the current size, so anchor 0.5 on a width
        // of 80 gives originX 40. The z pivot is left alone.
        if (anchorPointX != mAnchorPointX || anchorPointY != mAnchorPointY) {
            mAnchorPointX = anchorPointX;
            mAnchorPointY = anchorPointY;

            super.setOrigin(getWidth() * mAnchorPointX, getHeight() * mAnchorPointY);

            mInverseDirty = true;
            mTransformDirty = true;
        }
    }

    public void setAnchorPoint(float anchorPointX, float anchorPointY, float anchorPointZ) {
        setAnchorPoint(anchorPointX, anchorPointY);
        setAnchorPointZ(anchorPointZ);
    }

    /**
     * 以向量设置锚点
     * @param point
     */
    public void setAnchorPoint(Vector2 point) {
        setAnchorPoint(point.x, point.y);
    }

    public void setAnchorPoint(Vector3 point) {
        setAnchorPoint(point.x, point.y, point.z);
    }

    public float getAnchorPointZ() {
        return mAnchorPointZ;
    }

    public void setAnchorPointZ(float anchorPointZ) {
        if (anchorPointZ != mAnchorPointZ) {
            mAnchorPointZ = anchorPointZ;
            // The z pivot becomes depth times anchor; setOriginZ then derives the anchor back from
            // it.
            this.setOriginZ(mDepth * mAnchorPointZ);
        }
    }

    public float getAnchorPointX() {
        return mAnchorPointX;
    }

    public void setAnchorPointX(float anchorPointX) {
        if (anchorPointX != mAnchorPointX) {
            mAnchorPointX = anchorPointX;
            super.setOriginX(getWidth() * mAnchorPointX);

            mInverseDirty = true;
            mTransformDirty = true;
        }
    }

    public float getAnchorPointY() {
        return mAnchorPointY;
    }

    public void setAnchorPointY(float anchorPointY) {
        if (anchorPointY != mAnchorPointY) {
            mAnchorPointY = anchorPointY;
            super.setOriginY(getHeight() * mAnchorPointY);

            mInverseDirty = true;
            mTransformDirty = true;
        }
    }

    /**
     * 设置支点, 同时更新锚点
     */
    @Override
    public void setOrigin(float originX, float originY) {
        if (originX != getOriginX() || originY != getOriginY()) {
            super.setOrigin(originX, originY);
            // Anchors are derived as origin over size, so origin 25 on a width of 100 gives anchor
            // 0.25. Later size changes keep that ratio through sizeChanged.
            mAnchorPointX = (float) ((double) originX / getWidth());
            mAnchorPointY = (float) ((double) originY / getHeight());

            mInverseDirty = true;
            mTransformDirty = true;
        }
    }

    public void setOrigin(float originX, float originY, float originZ) {
        setOrigin(originX, originY);
        setOriginZ(originZ);
    }

    public void setOrigin(Vector2 origin) {
        setOrigin(origin.x, origin.y);
    }

    public void setOrigin(Vector3 origin) {
        setOrigin(origin.x, origin.y, origin.z);
    }

    @Override
    public void setOriginX(float originX) {
        if (originX != getOriginX()) {
            super.setOriginX(originX);
            mAnchorPointX = (float) ((double) originX / getWidth());

            mInverseDirty = true;
            mTransformDirty = true;
        }
    }

    @Override
    public void setOriginY(float originY) {
        if (originY != getOriginY()) {
            super.setOriginY(originY);
            mAnchorPointY = (float) ((double) originY / getHeight());

            mInverseDirty = true;
            mTransformDirty = true;
        }
    }

    public void setOriginZ(float originZ) {
        if (originZ != mOriginZ) {
            mOriginZ = originZ;
            // Zero depth gives no ratio, so the z anchor is set to 0 instead. No transform flag
            // changes, because transform and sizeChanged read the z pivot directly.
            if (mDepth != 0) {
                mAnchorPointZ = (float) ((double) originZ / mDepth);
            } else {
                mAnchorPointZ = 0;
            }
        }
    }

    /**
     * 设置计算位置时是否忽略锚点
     * @param ignore
     */
    public void ignoreAnchorPointForPosition(boolean ignore) {
        // Only an actual change marks the caches dirty.
        if (ignore != mIgnoreAnchorPointForPosition) {
            mIgnoreAnchorPointForPosition = ignore;
            mInverseDirty = true;
            mTransformDirty = true;
        }
    }

    /**
     * 设置是否裁剪到节点边界, 并重置裁剪矩形
     * @param isClip
     */
    public void setClippingToBounds(boolean isClip) {
        mClippingToBounds = isClip;
        // The -1 width and height tell visit to clip to the full node bounds until setClippingRect
        // supplies a rectangle.
        mClippingRect.set(-1, -1, -1, -1);
    }

    /**
     * 启用或者关闭所有者颜色与孩子颜色的级联.
     * @param cascadeColorEnabled
     */
    public void setCascadeColorEnabled(boolean cascadeColorEnabled) {
        if (cascadeColorEnabled != mCascadeColorEnabled) {
            mCascadeColorEnabled = cascadeColorEnabled;
            // Turning a cascade on recomputes this node from its parent and pushes the result
            // down. Turning it off pushes only the other part of the color to the children.
            if (mCascadeColorEnabled) {
                updateCascadeColor();
            } else {
                disableCascadeColor();
            }
        }
    }

    /**
     * 启用或者关闭所有者透明度与孩子透明度的级联.
     * @param cascadeOpacityEnabled
     */
    public void setCascadeOpacityEnabled(boolean cascadeOpacityEnabled) {
        if (cascadeOpacityEnabled != mCascadeOpacityEnabled) {
            mCascadeOpacityEnabled = cascadeOpacityEnabled;
            if (mCascadeOpacityEnabled) {
                updateCascadeColor();
            } else {
                disableCascadeOpacity();
            }
        }
    }

    /**
     * 设置精灵绘制裁剪
     * @param x
     * @param y
     * @param width
     * @param height
     */
    public void setClippingRect(float x, float y, float width, float height) {
        // The rectangle is in local coordinates and is used only while clipping to bounds is on; a
        // negative width or height falls back to the node size.
        mClippingRect.set(x, y, width, height);
    }

    /**
     * 设置精灵绘制RGB
     * @param opacity
     */
    public void setOpacityModifyRGB(boolean opacity) {
        // unsupported now.
    }

    public boolean isOpacityModifyRGB() {
        return false;
    }

    @Override
    public void setColor(float r, float g, float b, float a) {
        // The displayed color is first set equal to the real one, then recomputed against the
        // parent, which also updates all descendants.
        mRealColor.set(r, g, b, a);
        mDisplayedColor.set(r, g, b, a);

        updateCascadeColor();
    }

    @Override
    public void setColor(Color color) {
        setColor(color.r, color.g, color.b, color.a);
    }

    /**
     * 设置精灵的透明度
     * @param opacity
     */
    public void setOpacity(float opacity) {
        // Keeps the real RGB and replaces only alpha, so opacity goes through the same cascade as
        // setColor.
        setColor(mRealColor.r, mRealColor.g, mRealColor.b, opacity);
    }

    /**
     * 父节点
     */
    public UINode getParentNode() {
        return mParent;
    }

    /**
     * 对象tag数值
     */
    public int getTag() {
        return mUserTag;
    }

    @Override
    public Object getUserObject() {
        return super.getUserObject();
    }

    @Override
    public void setUserObject(Object userObject) {
        super.setUserObject(userObject);
    }

    @Override
    public String getName() {
        return super.getName();
    }

    public Rectangle getBoundingBox() {
        // Allocates a new rectangle on each call; the overload that takes a rectangle avoids that.
        Rectangle rect = new Rectangle();
        getBoundingBox(rect);
        return rect;
    }

    public void getBoundingBox(Rectangle rect) {
        // The local box always starts at 0,0 whatever the anchor, because the anchor is handled by
        // the transform.
        rect.set(0, 0, getWidth(), getHeight());
    }

    public Rectangle getBoundingBoxRelativeToParent() {
        Rectangle rect = getBoundingBox();
        // Maps the local box into the parent's space with the cached local matrix.
        nodeToParentTransform().rectApplyAffineTransform(rect);
        return rect;
    }

    public void getBoundingBoxRelativeToParent(Rectangle rect) {
        getBoundingBox(rect);
        nodeToParentTransform().rectApplyAffineTransform(rect);
    }

    public Rectangle getBoundingBoxRelativeToWorld() {
        Rectangle rect = getBoundingBox();
        // Maps the local box through the full chain up to the root.
        nodeToWorldTransform().rectApplyAffineTransform(rect);
        return rect;
    }

    public void getBoundingBoxRelativeToWorld(Rectangle rect) {
        getBoundingBox(rect);
        nodeToWorldTransform().rectApplyAffineTransform(rect);
    }

    /**
     * 位置
     */
    @Override
    public float getX() {
        return super.getX();
    }

    @Override
    public float getY() {
        return super.getY();
    }

    public Vector3 getPosition() {
        Vector3 v = new Vector3();
        v.set(getX(), getY(), mVertexZ);
        return v;
    }

    public void getPosition(Vector2 out) {
        out.set(getX(), getY());
    }

    public void getPosition(Vector3 out) {
        out.set(getX(), getY(), getZ());
    }

    public float getZ() {
        return mVertexZ;
    }

    /**
     * 大小
     */
    @Override
    public float getWidth() {
        return super.getWidth();
    }

    @Override
    public float getHeight() {
        return super.getHeight();
    }

    public Vector3 getSize() {
        Vector3 v = new Vector3();
        v.set(getWidth(), getHeight(), mDepth);
        return v;
    }

    public void getSize(Vector2 out) {
        out.set(getWidth(), getHeight());
    }

    public void getSize(Vector3 out) {
        out.set(getWidth(), getHeight(), mDepth);
    }

    /**
     * 中心坐标
     */
    @Override
    public float getOriginX() {
        return super.getOriginX();
    }

    @Override
    public float getOriginY() {
        return super.getOriginY();
    }

    public float getOriginZ() {
        return mOriginZ;
    }

    public Vector3 getOrigin() {
        Vector3 v = new Vector3();
        v.set(getOriginX(), getOriginY(), mOriginZ);
        return v;
    }

    public void getOrigin(Vector2 out) {
        out.set(getOriginX(), getOriginY());
    }

    public void getOrigin(Vector3 out) {
        out.set(getOriginX(), getOriginY(), mOriginZ);
    }

    public Vector3 getAnchorPoint() {
        Vector3 v = new Vector3();
        v.set(mAnchorPointX, mAnchorPointY, mAnchorPointZ);
        return v;
    }

    public void getAnchorPoint(Vector2 out) {
        out.set(mAnchorPointX, mAnchorPointY);
    }

    public void getAnchorPoint(Vector3 out) {
        out.set(mAnchorPointX, mAnchorPointY, mAnchorPointZ);
    }

    /** 用户设定的颜色 */
    @Override
    public Color getColor() {
        // Returns the live real-color object. Changing its fields directly does not update the
        // displayed color or the children, which setColor does.
        return mRealColor;
    }

    /**
     * 颜色级联后的显示颜色
     * @return
     */
    public Color getDisplayedColor() {
        return mDisplayedColor;
    }

    /** 用户设定的透明度 */
    public float getOpacity() {
        return mRealColor.a;
    }

    /** 颜色级联后的显示透明度 */
    public float getDisplayedOpacity() {
        return mDisplayedColor.a;
    }

    @Override
    public boolean isVisible() {
        return super.isVisible();
    }

    /**
     * 本节点及所有祖先节点是否都可见(没有父节点时返回false)
     */
    public boolean isVisibleFromRoot() {
        // A node without a parent returns false even when visible. Otherwise every ancestor up to
        // the root must also be visible.
        if (!isVisible() || mParent == null) {
            return false;
        }
        for (UINode p = mParent; p != null; p = p.mParent) {
            if (!p.isVisible()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public float getRotation() {
        return super.getRotation();
    }

    @Override
    public float getScaleX() {
        return super.getScaleX();
    }

    @Override
    public float getScaleY() {
        return super.getScaleY();
    }

    public float getScale() {
        // Exact float equality decides; differing scales throw instead of picking one.
        if (getScaleX() == getScaleY()) {
            return super.getScaleX();
        } else {
            throw new UIRuntimeException("getScale: ScaleX != ScaleY. Don't know which one to return");
        }
    }

    @Override
    public float getRight() {
        return super.getRight();
    }

    @Override
    public float getTop() {
        return super.getTop();
    }

    public int getChildrenCount() {
        return mChildren != null ? mChildren.size() : 0;
    }

    public ArrayList<UINode> getChildren() {
        // Returns the live list in its current order, or null when no child was ever added.
        // Changing it skips the parent links and lifecycle calls that addChild and removeChild
        // make.
        return mChildren;
    }

    public Rectangle getClippingRect() {
        return mClippingRect;
    }

    public boolean isIgnoreAnchorPointForPosition() {
        return mIgnoreAnchorPointForPosition;
    }

    /**
     * 设置着色器
     * @param shaderProgram
     */
    public void setShaderProgram(ShaderProgram shaderProgram) {
        mShaderProgram = shaderProgram;
    }

    public ShaderProgram getShaderProgram() {
        return mShaderProgram;
    }

    public UIGridBase getGrid() {
        return mGrid;
    }

    /**
     * 设置网格, 持有新网格的引用并释放旧网格.
     * @param grid
     */
    public void setGrid(UIGridBase grid) {
        // retain the new grid
        if (grid != null) {
            // The new grid is retained before the old one is released, so passing the grid already
            // set never lets its count drop in between.
            grid.retain();
        }

        // release the old grid
        if (mGrid != null) {
            mGrid.release();
        }

        mGrid = grid;
    }

    /**
     * 获取UI节点的对应的逻辑帧属性(自由定义).
     * @return
     */
    public Object getFrameProperty() {
        return mFrameProperty;
    }

    /**
     * 设置UI节点的对应的逻辑帧属性(自由定义).
     * @param property
     */
    public void setFrameProperty(Object property) {
        mFrameProperty = property;
    }

    protected void setOrderOfArrival(int orderOfArrival) {
        mOrderOfArrival = orderOfArrival;
    }

    protected int getOrderOfArrival() {
        return mOrderOfArrival;
    }

    /**
     * set UINode 所附加的属性, 如果value为null则删除属性
     * @param key   属性键
     * @param value 属性值, 如果为null则删除该属性
     * @see #getAttachProperty(int, Object)
     */
    public void setAttachProperty(int key, Object value) {
        // A null value removes the key, and the map is dropped once empty, so nodes without
        // properties hold no map.
        if (value == null) {
            if (mAttachProps != null) {
                mAttachProps.remove(key);
                if (mAttachProps.size == 0) {
                    mAttachProps.clear();
                    mAttachProps = null;
                }
            }
        } else {
            if (mAttachProps == null) {
                mAttachProps = new IntMap<Object>(4);
            }
            mAttachProps.put(key, value);
        }
    }

    /**
     * get UINode 所附加的属性
     * @param key   属性索引
     * @return      对应属性值, 如果该对象为 null 则表明该属性未附加
     * @see #setAttachProperty(int, Object)
     */
    public Object getAttachProperty(int key) {
        // Null means the property is not attached, since null values are never stored.
        return mAttachProps == null ? null: mAttachProps.get(key);
    }

    /**
     * get UINode 所附加的属性
     * @param key           属性索引
     * @param defaultValue  如果该属性未附加时的默认值
     * @return              对应属性值, 未附加时返回默认值
     * @see #setAttachProperty(int, Object)
     */
    public Object getAttachProperty(int key, Object defaultValue) {
        // The default is returned both when the map is absent and when the key is missing.
        return mAttachProps == null ? defaultValue: mAttachProps.get(key, defaultValue);
    }

    /**
     * 设置是否只渲染网格
     * @param onlyGridRender
     */
    public void setOnlyGridRender(boolean onlyGridRender) {
        // Read by visit: with an active grid, grid-only mode skips the node's own transform,
        // onRender and children.
        mOnlyGridRender = onlyGridRender;
    }

    /**
     * 仅仅渲染网格
     * @return
     */
    public boolean isOnlyGridRender() {
        return mOnlyGridRender;
    }

    /**
     * 是否启用颜色级联(将父节点的颜色, 影响子节点)
     * @return
     */
    public boolean isCascadeColorEnabled() {
        return mCascadeColorEnabled;
    }

    public boolean isCascadeOpacityEnabled() {
        return mCascadeOpacityEnabled;
    }

    public boolean isClippingToBounds() {
        return mClippingToBounds;
    }

    public boolean isDisposed() {
        return mDisposed;
    }

    /**
     * 绕指定轴旋转Visual3D矩阵
     * @param axisX
     * @param axisY
     * @param axisZ
     * @param degrees
     */
    public void rotateVisual3D(float axisX, float axisY, float axisZ, float degrees) {
        // The rotate, scale and translate methods multiply onto the current matrix, so calls
        // accumulate, while the setTo methods replace it. Each of them marks the matrix for use in
        // transform.
        mVisual3DTransformMatrix.rotate(axisX, axisY, axisZ, degrees);
        mVisual3DTransformDirty = true;
    }

    /**
     * 按四元数旋转Visual3D矩阵
     * @param quaternion
     */
    public void rotateVisual3D(Quaternion quaternion) {
        mVisual3DTransformMatrix.rotate(quaternion);
        mVisual3DTransformDirty = true;
    }

    /**
     * 绕指定轴旋转Visual3D矩阵
     * @param axis
     * @param degrees
     */
    public void rotateVisual3D(Vector3 axis, float degrees) {
        mVisual3DTransformMatrix.rotate(axis, degrees);
        mVisual3DTransformDirty = true;
    }

    /**
     * 沿着Y轴旋转n度数
     * @param inDegrees
     *            要旋转的度数
     */
    public void rotateYVisual3D(float inDegrees) {
        mVisual3DTransformMatrix.rotate(0, 1, 0, inDegrees);
        mVisual3DTransformDirty = true;
    }

    /**
     * 沿着X轴旋转n度数
     * @param inDegrees
     *            要旋转的度数
     */
    public void rotateXVisual3D(float inDegrees) {
        mVisual3DTransformMatrix.rotate(1, 0, 0, inDegrees);
        mVisual3DTransformDirty = true;
    }

    /**
     * 沿着Z轴旋转n度数
     * @param inDegrees
     *            要旋转的度数
     */
    public void rotateZVisual3D(float inDegrees) {
        mVisual3DTransformMatrix.rotate(0, 0, 1, inDegrees);
        mVisual3DTransformDirty = true;
    }

    /**
     * 缩放Visual3D矩阵
     * @param scaleX
     * @param scaleY
     * @param scaleZ
     */
    public void scaleVisual3D(float scaleX, float scaleY, float scaleZ) {
        mVisual3DTransformMatrix.scale(scaleX, scaleY, scaleZ);
        mVisual3DTransformDirty = true;
    }

    /**
     * 缩放Visual3D矩阵
     * @param scaleVec
     */
    public void scaleVisual3D(Vector3 scaleVec) {
        scaleVisual3D(scaleVec.x, scaleVec.y, scaleVec.z);
    }

    /**
     * 平移Visual3D矩阵
     * @param x
     * @param y
     * @param z
     */
    public void translateVisual3D(float x, float y, float z) {
        mVisual3DTransformMatrix.translate(x, y, z);
        mVisual3DTransformDirty = true;
    }

    /**
     * 平移Visual3D矩阵
     * @param translateVec
     */
    public void translateVisual3D(Vector3 translateVec) {
        mVisual3DTransformMatrix.translate(translateVec);
        mVisual3DTransformDirty = true;
    }

    /**
     * 设置3D旋转矩阵. 与rotateVisual3D一致, 只是不与现有矩阵相乘.
     * @param axisX
     * @param axisY
     * @param axisZ
     * @param degrees
     */
    public void setToRotationVisual3D(float axisX, float axisY, float axisZ, float degrees) {
        // create rotation matrix
        mVisual3DTransformMatrix.setToRotation(axisX, axisY, axisZ, degrees);
        // Replaces the matrix outright, discarding earlier Visual3D rotations, scales and
        // translations.
        mVisual3DTransformDirty = true;
    }

    /**
     * 设置3D旋转矩阵. 与rotateVisual3D一致, 只是不与现有矩阵相乘.
     * @param axis
     * @param degrees
     */
    public void setToRotationVisual3D(Vector3 axis, float degrees) {
        // create rotation matrix
        mVisual3DTransformMatrix.setToRotation(axis, degrees);
        mVisual3DTransformDirty = true;
    }

    /**
     * set the Visual3D matrix to a rotation around the X axis.
     * @param degrees 需要做的旋转
     */
    public void setToRotationXVisual3D(float degrees) {
        setToRotationVisual3D(1f, 0f, 0f, degrees);
    }

    /**
     * set the Visual3D matrix to a rotation around the Y axis.
     * @param degrees 需要做的旋转
     */
    public void setToRotationYVisual3D(float degrees) {
        setToRotationVisual3D(0f, 1f, 0f, degrees);
    }

    /**
     * set the Visual3D matrix to a rotation around the Z axis.
     * @param degrees 需要做的旋转
     */
    public void setToRotationZVisual3D(float degrees) {
        setToRotationVisual3D(0f, 0f, 1f, degrees);
    }

    /**
     * 设置为平移和缩放矩阵
     * @param translateX
     * @param translateY
     * @param translateZ
     * @param scaleX
     * @param scaleY
     * @param scaleZ
     */
    public void setToTranslationAndScalingVisual3D(float translateX, float translateY, float translateZ, float scaleX, float scaleY, float scaleZ) {
        mVisual3DTransformMatrix.setToTranslationAndScaling(translateX, translateY, translateZ, scaleX, scaleY, scaleZ);
        mVisual3DTransformDirty = true;
    }

    /**
     * 设置为平移和缩放矩阵
     * @param translation
     * @param scaling
     */
    public void setToTranslationAndScalingVisual3D(Vector3 translation, Vector3 scaling) {
        mVisual3DTransformMatrix.setToTranslationAndScaling(translation, scaling);
        mVisual3DTransformDirty = true;
    }

    /**
     * set the Visual3D matrix to a scaling matrix.
     * @param x
     * @param y
     * @param z
     */
    public void setToScalingVisual3D(float x, float y, float z) {
        mVisual3DTransformMatrix.setToScaling(x, y, z);
        mVisual3DTransformDirty = true;
    }

    /**
     * set the Visual3D matrix to a scaling matrix.
     * @param scale 需要对三轴分别做的缩放
     */
    public void setToScalingVisual3D(Vector3 scale) {
        mVisual3DTransformMatrix.setToScaling(scale);
        mVisual3DTransformDirty = true;
    }

    /**
     * 设置为平移矩阵
     * @param x   x坐标
     * @param y   y坐标
     * @param z   z坐标
     */
    public void setToTranslationVisual3D(float x, float y, float z) {
        mVisual3DTransformMatrix.setToTranslation(x, y, z);
        mVisual3DTransformDirty = true;
    }

    /**
     * 设置为平移矩阵
     * @param vec 位移向量
     */
    public void setToTranslationVisual3D(Vector3 vec) {
        mVisual3DTransformMatrix.setToTranslation(vec);
        mVisual3DTransformDirty = true;
    }

    /**
     * 取得3D变换矩阵.
     * @return 返回
     */
    public Matrix4 getTransformVisual3D() {
        return mVisual3DTransformMatrix;
    }

    /**
     * 3D变换矩阵是否需要应用
     */
    public boolean isTransformVisual3DDirty() {
        return mVisual3DTransformDirty;
    }

    /**
     * 回到默认矩阵.
     */
    public void disableTransformVisual3D() {
        // Identity plus a cleared flag turns the 3D step in transform off. Nothing else clears the
        // flag, so a set matrix applies on every frame.
        mVisual3DTransformMatrix.idt();
        mVisual3DTransformDirty = false;
    }

    /**
     * 设置对应的矩阵
     * @param m
     */
    public void setTransformVisual3D(Matrix4 m) {
        // Copies the values; the argument stays with the caller.
        mVisual3DTransformMatrix.set(m);
        mVisual3DTransformDirty = true;
    }

    /**
     * 设置对应的矩阵
     * @param m
     */
    public void setTransformVisual3D(Matrix3 m) {
        // Copies the values through Matrix4.set, so the argument stays with the caller.
        mVisual3DTransformMatrix.set(m);
        mVisual3DTransformDirty = true;
    }


    public UIActionManager getActionManager() {
        return mActionManager;
    }

    public void setActionManager(UIActionManager actionManager) {
        // Actions are stopped on the old manager before switching, since once it is replaced they
        // can no longer be reached from this node. Setting the same manager does nothing.
        if (mActionManager != actionManager) {
            stopAllActions();
            mActionManager = actionManager;
        }
    }

    /**
     * 暂停本节点的计时器和动作.
     */
    public void pauseSchedulerAndActions() {
        // Both calls act on this node only; children are paused through the recursion in onExit.
        mScheduler.pauseTarget(this);
        mActionManager.pauseTarget(this);
    }

    /**
     * 恢复本节点的计时器和动作.
     */
    public void resumeSchedulerAndActions() {
        mScheduler.resumeTarget(this);
        mActionManager.resumeTarget(this);
    }

    /**
     * 停止所有动作
     */
    public void stopAllActions() {
        mActionManager.removeAllActionsFromTarget(this);
    }

    /**
     * 运行action.
     * @param action
     * @return Action
     */
    public UIAction runAction(UIAction action) {
        if (action == null) {
            throw new UIRuntimeException("Argument must be non-nil.");
        }
        // The third argument is true while the node is not running. onEnter later calls
        // resumeSchedulerAndActions for this node.
        mActionManager.addAction(action, this, !mRunning);
        return action;
    }

    /**
     * gets the numbers of actions that are running.
     * @return 正在运行动画数量.
     */
    public int getNumberOfRunningActions() {
        return mActionManager.getNumberOfRunningActionsInTarget(this);
    }

    /**
     * 停止指定动作
     * @param action 需要停止的Action
     */
    public void stopAction(UIAction action) {
        // Removes by the action object itself, not filtered by this node.
        mActionManager.removeAction(action);
    }

    /**
     * 根据tag停止动作.
     * @param tag
     */
    public void stopActionByTag(int tag) {
        mActionManager.removeActionByTag(this, tag);
    }

    /**
     * 根据name停止动作.
     * @param name
     */
    public void stopActionByName(String name) {
        mActionManager.removeActionByName(this, name);
    }

    /**
     * 根据tag查找Action.
     * @param tag
     * @return
     */
    public UIAction getActionByTag(int tag) {
        return mActionManager.getActionByTag(this, tag);
    }

    /**
     * 根据name查找Action.
     * @param name
     * @return
     */
    public UIAction getActionByName(String name) {
        return mActionManager.getActionByName(this, name);
    }

    /**
     * 获取用户自定义数据.
     * @return
     */
    public UIUserData getUserData() {
        return mUserData;
    }

    /**
     * 设置用户自定义数据.
     * @param data
     */
    public void setUserData(UIUserData data) {
        mUserData = data;
    }

    /**
     * 获取Scheduler
     */
    public UIScheduler getScheduler() {
        return mScheduler;
    }
    /**
     * 设置Scheduler
     */
    public void setScheduler(UIScheduler scheduler) {
        if (mScheduler != scheduler) {
            // Timers on the old scheduler are dropped first, mirroring setActionManager.
            unscheduleAllTasks();
            mScheduler = scheduler;
        }
    }

    /**
     * 计时器是否在运行中
     * @param task
     * @return
     */
    public boolean isScheduled(UITimerTask task) {
        return mScheduler.isScheduled(this, task);
    }

    /**
     * 取消指定计时器
     * @param task
     */
    public void unschedule(UITimerTask task) {
        // A null task is ignored.
        if (task != null) {
            mScheduler.unscheduleTimer(task, this);
        }
    }

    /**
     * 移除本节点的所有计时器.
     */
    public void unscheduleAllTasks() {
        mScheduler.unscheduleAllForTarget(this);
    }

    /**
     * 每帧重复执行计时器
     * @param timerTask
     */
    public void schedule(UITimerTask timerTask) {
        // Interval 0, repeated forever, with no delay.
        this.schedule(timerTask, 0.0f, UIScheduler.REPEAT_FOREVEER, 0.0f);
    }

    /**
     * 按间隔重复执行计时器
     * @param timerTask
     * @param seconds
     */
    public void schedule(UITimerTask timerTask, float seconds) {
        // Repeats forever at the given interval in seconds, with no delay.
        this.schedule(timerTask, seconds, UIScheduler.REPEAT_FOREVEER, 0.0f);
    }

    /**
     * 按间隔、重复次数和延迟执行计时器
     * @param timerTask
     * @param interval
     * @param repeat
     * @param delay
     */
    public void schedule(UITimerTask timerTask, float interval, int repeat, float delay) {
        // As in runAction, the last flag is true while the node is not running, and onEnter
        // resumes this node's timers.
        mScheduler.scheduleTimer(timerTask, this, interval, repeat, delay, !mRunning);
    }

    /**
     * 延迟执行一次计时器
     * @param timerTask
     * @param delay
     */
    public void scheduleOnce(UITimerTask timerTask, float delay) {
        // Passes interval 0, a repeat count of 0 and the given delay.
        this.schedule(timerTask, 0.0f, 0, delay);
    }

    @Override
    public UINode clone() {
        // Deep copy through copyWithZone, children included; the copy has no parent and is not
        // running.
        return (UINode) copyWithZone(null);
    }

}
