/*
 * Displays a Spine skeleton as a UI node and plays its animations. The constructors load skeleton
 * data or take it ready-made, and record whether the atlas and data belong to this node.
 * initSkeleton then sizes the node from bounding boxes, or from region corners if there are none.
 * Animation calls create an AnimationState lazily and schedule the node as its own timer task. run
 * advances and applies that state each tick and unschedules once no track holds an entry. onRender
 * draws regions through the sprite batch, or outlines through the stage's debug renderer, and
 * dispose frees the atlas only when it is owned.
 */
package com.milarix.uiengine.nodes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.BlendMode;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonBounds;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRendererDebug;
import com.esotericsoftware.spine.Skin;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.Attachment;
import com.esotericsoftware.spine.attachments.RegionAttachment;
import com.esotericsoftware.spine.attachments.SkeletonAttachment;
import com.milarix.uiengine.base.UIBlendProtocol;
import com.milarix.uiengine.base.UIZone;
import com.milarix.uiengine.graphics.UISpriteBatch;
import com.milarix.uiengine.math.UIGLMatrix;
import com.milarix.uiengine.scheduler.UITimerTask;

import java.util.ArrayList;

/**
 * Skeleton Animation. A spine animation class.
 */
public class UISkeleton extends UINode implements UIBlendProtocol, UITimerTask {
	
	/**
	 * Shared scratch transform: onRender refills it from the modelview matrix plus the origin
	 * offset before drawSkeleton passes it to every region draw.
	 */
	private static final Matrix4 tempMatrix = new Matrix4();
	
	/** A region's four corners as the sprite batch takes them: x, y, z, color, u, v each. */
	private static final float[] tempVertices = new float[6 * 4];
	
	/**
	 * When set, onRender draws only debug shapes, with no textured regions.
	 */
	private boolean debugDraw;
	
	private TextureAtlas atlas;
	private SkeletonData skeletonData;
	private Skeleton skeleton;
	
	/**
	 * Only an owned atlas is disposed in dispose; a passed-in or copied atlas is left to its
	 * owner.
	 */
	private boolean ownsAtlas;
	/**
	 * Set by the constructors and cleared on copies; dispose drops the data either way.
	 */
	private boolean ownsData;
	
	/**
	 * Null until an animation call, a listener or a mix setter creates it, so the getters fall
	 * back to defaults before then.
	 */
	private AnimationState animationState;
	
	/**
	 * Passed to the runtime for each region, so vertex colours are premultiplied by alpha when
	 * true.
	 */
	private boolean opacityModifyRGB = true;
	
	/**
	 * Defaults suit premultiplied colour; drawSkeleton keeps blendSrc but swaps the destination
	 * for GL_ONE on additive slots.
	 */
	private int blendSrc = GL20.GL_ONE;
	private int blendDst = GL20.GL_ONE_MINUS_SRC_ALPHA;
	
	/**
	 * Oldest first; run consumes at most one entry per tick, and only while deltaTimeControlled is
	 * set.
	 */
	ArrayList<QueuedDelta> deltaQueue = new ArrayList<QueuedDelta>();
	/**
	 * When true, animation time comes only from deltaQueue; when false, from the frame's delta.
	 */
	boolean deltaTimeControlled = false;
	
	protected UISkeleton() {
		
	}
	
	/**
	 * Images are looked up beside the atlas file, at scale 1.
	 */
	public UISkeleton(FileHandle skeletonFile, FileHandle atlasFile) {
		this(skeletonFile, atlasFile, atlasFile.parent(), 1.0f);
	}
	
	public UISkeleton(FileHandle skeletonFile, FileHandle atlasFile, float scale) {
		this(skeletonFile, atlasFile, atlasFile.parent(), scale);
	}
	
	/**
	 * The scale is applied by the loader, so skeleton data, bones and the node size all come out
	 * scaled. Only a "json" extension, in any case, selects the JSON reader; every other file is
	 * read as binary.
	 */
	public UISkeleton(FileHandle skeletonFile, FileHandle atlasFile, FileHandle imageDir, float scale) {
		atlas = new TextureAtlas(atlasFile, imageDir);
		ownsAtlas = true;
		
		if (skeletonFile.extension().equalsIgnoreCase("json")) {
			SkeletonJson json = new SkeletonJson(atlas);
			json.setScale(scale);
			skeletonData = json.readSkeletonData(skeletonFile);
		} else {
			SkeletonBinary binary = new SkeletonBinary(atlas);
			binary.setScale(scale);
			skeletonData = binary.readSkeletonData(skeletonFile);
		}
		
		ownsData = true;
		
		this.initSkeleton();
	}
	
	public UISkeleton(FileHandle skeletonFile, TextureAtlas atlas) {
		this(skeletonFile, atlas, 1.0f);
	}
	
	/**
	 * The caller keeps the atlas, so dispose will not free it, though the loaded data is still
	 * owned.
	 */
	public UISkeleton(FileHandle skeletonFile, TextureAtlas atlas, float scale) {
		this.atlas = atlas;
		this.ownsAtlas = false;
		
		if (skeletonFile.extension().equalsIgnoreCase("json")) {
			SkeletonJson json = new SkeletonJson(atlas);
			json.setScale(scale);
			skeletonData = json.readSkeletonData(skeletonFile);
		} else {
			SkeletonBinary binary = new SkeletonBinary(atlas);
			binary.setScale(scale);
			skeletonData = binary.readSkeletonData(skeletonFile);
		}
		
		ownsData = true;
		
		this.initSkeleton();
	}
	
	/**
	 * The data is treated as owned by this node.
	 */
	public UISkeleton(SkeletonData data) {
		this(data, true);
	}
	
	/**
	 * No atlas is kept, so dispose has nothing to free here.
	 */
	public UISkeleton(SkeletonData data, boolean ownsData) {
		this.atlas = null;
		this.ownsAtlas = false;
		this.ownsData = ownsData;
		this.skeletonData = data;
		
		this.initSkeleton();
	}

	private void initSkeleton() {
		skeleton = new Skeleton(skeletonData);
		// World transforms must exist before bounds are measured, since both routes below read
		// bone world positions.
		skeleton.updateWorldTransform();
		
		SkeletonBounds bounds = new SkeletonBounds();
		bounds.update(skeleton, true);
		// Extremes still at these starting values mean no bounding-box polygon contributed.
		if (bounds.getMinX() == Integer.MAX_VALUE || bounds.getMinY() == Integer.MAX_VALUE ||
			bounds.getMaxX() == Integer.MIN_VALUE || bounds.getMaxY() == Integer.MIN_VALUE) {

			// no bounding boxes found, measure the region attachments instead
			this.computeBounds();
		} else {
			// Only the size is taken from the bounds; their offset from the origin is not kept.
			this.setSize(bounds.getWidth(), bounds.getHeight());
		}
		
		// Copies made in copyWithZone repeat these two settings, so they match the original.
		this.setAnchorPoint(0.5f, 0.5f);
		this.ignoreAnchorPointForPosition(false);
	}
	
	/**
	 * Sizes the node from every visible region attachment's four transformed corners, in the
	 * skeleton's current world pose.
	 */
	private void computeBounds () {
		float minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE;
		float maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;

		Array<Slot> slots = skeleton.getSlots();
		for (int i = 0, n = slots.size; i < n; i++) {
			Slot slot = slots.get(i);
			Attachment attachment = slot.getAttachment();
			if (attachment instanceof RegionAttachment) {
				Bone bone = slot.getBone();
				Skeleton skeleton = slot.getSkeleton();
				RegionAttachment standardAttachment = (RegionAttachment)attachment;
				
				// The bone's world position already holds the skeleton's position.
				float x = bone.getWorldX();
				float y = bone.getWorldY();
				// The bone's 2x2 world matrix; each corner is offset times this matrix plus the
				// bone position. For example, a = d = 1, b = c = 0 at bone (10, 20) takes offset
				// (-5, -5) to (5, 15).
				float m00 = bone.getA();
				float m01 = bone.getB();
				float m10 = bone.getC();
				float m11 = bone.getD();
				
				// Only the position slots at strides of six are written, reusing the draw scratch
				// array.
				float[] vertices = tempVertices;
				float[] offset = standardAttachment.getOffset();
				
				vertices[0] = offset[6] * m00 + offset[7] * m01 + x;
				vertices[1] = offset[6] * m10 + offset[7] * m11 + y;
				vertices[6] = offset[0] * m00 + offset[1] * m01 + x;
				vertices[7] = offset[0] * m10 + offset[1] * m11 + y;
				vertices[12] = offset[2] * m00 + offset[3] * m01 + x;
				vertices[13] = offset[2] * m10 + offset[3] * m11 + y;
				vertices[18] = offset[4] * m00 + offset[5] * m01 + x;
				vertices[19] = offset[4] * m10 + offset[5] * m11 + y;
				
				// Each corner widens the running box; the size is the box extent, whatever its
				// offset.
				minX = Math.min(minX, vertices[0]);
				minY = Math.min(minY, vertices[1]);
				maxX = Math.max(maxX, vertices[0]);
				maxY = Math.max(maxY, vertices[1]);
				minX = Math.min(minX, vertices[6]);
				minY = Math.min(minY, vertices[7]);
				maxX = Math.max(maxX, vertices[6]);
				maxY = Math.max(maxY, vertices[7]);
				minX = Math.min(minX, vertices[12]);
				minY = Math.min(minY, vertices[13]);
				maxX = Math.max(maxX, vertices[12]);
				maxY = Math.max(maxY, vertices[13]);
				minX = Math.min(minX, vertices[18]);
				minY = Math.min(minY, vertices[19]);
				maxX = Math.max(maxX, vertices[18]);
				maxY = Math.max(maxY, vertices[19]);
			}
		}
		this.setSize(maxX - minX, maxY - minY);
	}
	
	/**
	 * Draws slots in draw order and recurses for skeleton attachments. The blend is switched only
	 * when a slot's additive flag differs from the last one, so consecutive slots of one mode keep
	 * the batch state.
	 */
	private void drawSkeleton (UISpriteBatch spriteBatch, Skeleton skeleton) {
		// Tracks the blend currently set on the batch; onRender restores the caller's blend after
		// this returns.
		boolean additiveBlending = false;
		Array<Slot> drawOrder = skeleton.getDrawOrder();
		for (int i = 0, n = drawOrder.size; i < n; i++) {
			Slot slot = drawOrder.get(i);
			Attachment attachment = slot.getAttachment();
			if (attachment instanceof RegionAttachment) {
				RegionAttachment regionAttachment = (RegionAttachment)attachment;
				// The runtime gives x, y, color, u, v per corner; the batch takes a z after x, y.
				float[] world = regionAttachment.updateWorldVertices(slot, opacityModifyRGB);
				float[] vertices = tempVertices;
				// Corner v reads world[5v .. 5v+4] and writes vertices[6v .. 6v+5]; corner 1, for
				// example, reads 5..9 and writes 6..11.
				for (int v = 0; v < 4; v++) {
					vertices[v * 6] = world[v * 5];
					vertices[v * 6 + 1] = world[v * 5 + 1];
					vertices[v * 6 + 2] = 0;
					System.arraycopy(world, v * 5 + 2, vertices, v * 6 + 3, 3);
				}
				if ((slot.getData().getBlendMode() == BlendMode.additive) != additiveBlending) {
					additiveBlending = !additiveBlending;
					if (additiveBlending) {
						// Additive slots keep the node's source factor but add onto the
						// destination without darkening it.
						spriteBatch.setBlendFunction(blendSrc, GL20.GL_ONE);
					} else {
						spriteBatch.setBlendFunction(blendSrc, blendDst);
					}
				}
				// The count of 24 covers all four corners of six floats.
				spriteBatch.draw(regionAttachment.getRegion().getTexture(), vertices, 0, 6 * 4, tempMatrix);
			} else if (attachment instanceof SkeletonAttachment) {
				// An embedded skeleton is posed temporarily at this slot's bone, drawn with the
				// same batch, then put back.
				Skeleton attachmentSkeleton = ((SkeletonAttachment)attachment).getSkeleton();
				if (attachmentSkeleton != null) {
					Bone bone = slot.getBone();
					Bone root = attachmentSkeleton.getRootBone();
					float oldScaleX = root.getScaleX();
					float oldScaleY = root.getScaleY();
					float oldRotation = root.getRotation();
					attachmentSkeleton.setX(bone.getWorldX());
					attachmentSkeleton.setY(bone.getWorldY());
					// Scale is shifted by the bone's world scale minus the root's own. For
					// example, root 1 and bone 2 give 1 + 2 - 1 = 2.
					root.setScaleX(1f + bone.getWorldScaleX() - oldScaleX);
					root.setScaleY(1f + bone.getWorldScaleY() - oldScaleY);
					root.setRotation(bone.getWorldRotationX() + oldRotation);
					// The embedded pose must be recomputed after moving its root, or the recursive
					// draw would use stale world vertices.
					attachmentSkeleton.updateWorldTransform();
					drawSkeleton(spriteBatch, attachmentSkeleton);
					// The root's scale and rotation get their saved values back, while the
					// position is set to zero.
					attachmentSkeleton.setX(0);
					attachmentSkeleton.setY(0);
					root.setScaleX(oldScaleX);
					root.setScaleY(oldScaleY);
					root.setRotation(oldRotation);
				}
			}
		}
	}
	
	/**
	 * Queues an animation behind the track's current entry. The node is scheduled so run starts
	 * ticking, and the isScheduled check keeps it from being added twice.
	 */
	public AnimationState.TrackEntry addAnimation(int trackIndex, String name, boolean loop, float delay) {
		if (animationState == null) {
			animationState = new AnimationState(new AnimationStateData(skeletonData));
		}
		AnimationState.TrackEntry retVal = animationState.addAnimation(trackIndex, name, loop, delay);
		if (!this.isScheduled(this)) {
			this.schedule(this);
		}
		return retVal;
	}
	
	public void addAnimationListener(AnimationState.AnimationStateListener listener) {
		if (animationState == null) {
			animationState = new AnimationState(new AnimationStateData(skeletonData));
		}
		animationState.addListener(listener);
	}
	
	/**
	 * Swaps in fresh state data for the same skeleton that keeps only the default mix, dropping
	 * every pair set by setAnimationMix. The state is created first so its default mix can be
	 * read.
	 */
	public void clearAllAnimationMix() {
		if (animationState == null) {
			animationState = new AnimationState(new AnimationStateData(skeletonData));
		}
		AnimationStateData data = new AnimationStateData(skeletonData);
		data.setDefaultMix(animationState.getData().getDefaultMix());
		animationState.setData(data);
	}
	
	/**
	 * Without an animation state there are no tracks to clear.
	 */
	public void clearTrack() {
		if (animationState != null) {
			animationState.clearTracks();
		}
	}
	
	public void clearTrack(int index) {
		if (animationState != null) {
			animationState.clearTrack(index);
		}
	}
	
	/**
	 * Fills an existing copy from the zone, or creates one. The copy shares this atlas and data
	 * but owns neither, so disposing it never frees them.
	 */
	@Override
	public Object copyWithZone(UIZone zone) {
		UISkeleton object;
		if (zone != null && zone.mCopyObject != null) {
			object = (UISkeleton)zone.mCopyObject;
		} else {
			object = new UISkeleton();
			zone = new UIZone(object);
		}
		
		// The zone carries the target object, so the base class copies its own fields into it.
		super.copyWithZone(zone);
		
		object.ownsAtlas = false;
		
		object.ownsData = false;
		object.opacityModifyRGB = this.opacityModifyRGB;
		object.blendSrc = this.blendSrc;
		object.blendDst = this.blendDst;
		object.atlas = this.atlas;
		// Copies the current pose into a separate Skeleton, so posing the copy leaves this node's
		// skeleton unchanged.
		object.skeleton = new Skeleton(this.skeleton);
		object.skeletonData = this.skeleton.getData();
		// This method assigns the copy no animation state; its first animation call creates one.
		object.skeleton.updateWorldTransform();
		
		object.setAnchorPoint(0.5f, 0.5f);
		object.ignoreAnchorPointForPosition(false);
		
		return object;
	}
	
	@Override
	public void dispose() {
		super.dispose();
		
		// Listeners are cleared while the state still exists, before it is dropped below.
		this.removeListeners();
		
		if (atlas != null) {
			if (ownsAtlas) {
				atlas.dispose();
			}
			atlas = null;
		}
		
		// The data holds no native resources, so an owned one is just dropped.
		skeletonData = null;
		
		skeleton = null;
		
		if (animationState != null) {
			animationState.clearTracks();
			animationState = null;
		}
	}
	
	public Bone findBone(String name) {
		return skeleton.findBone(name);
	}
	
	/**
	 * Returns -1 when no bone has that name.
	 */
	public int findBoneIndex(String name) {
		Bone bone = skeleton.findBone(name);
		return bone != null ? bone.getData().getIndex() : -1;
	}
	
	public Slot findSlot(String name) {
		return skeleton.findSlot(name);
	}
	
	/**
	 * Returns -1 when no slot has that name.
	 */
	public int findSlotIndex(String name) {
		Slot slot = skeleton.findSlot(name);
		return slot != null ? slot.getData().getIndex() : -1;
	}
	
	public Attachment getAttachment(int slotIndex, String attachmentName) {
		return skeleton.getAttachment(slotIndex, attachmentName);
	}
	
	public Attachment getAttachment(String slotName, String attachmentName) {
		return skeleton.getAttachment(slotName, attachmentName);
	}
	
	@Override
	public int getBlendDstFunction() {
		return blendDst;
	}
	
	@Override
	public int getBlendSrcFunction() {
		return blendSrc;
	}
	
	public Array<Bone> getBones() {
		return skeleton.getBones();
	}
	
	public AnimationState.TrackEntry getCurrent(int trackIndex) {
		return animationState != null ? animationState.getCurrent(trackIndex) : null;
	}
	
	public SkeletonData getData() {
		return skeletonData;
	}
	
	public Array<Slot> getDrawOrder() {
		return skeleton.getDrawOrder();
	}
	
	public boolean getIsDeltaTimeCtrled() {
		return deltaTimeControlled;
	}
	
	public Bone getRootBone() {
		return skeleton.getRootBone();
	}
	
	public Skin getSkin() {
		return skeleton.getSkin();
	}
	
	public Array<Slot> getSlots() {
		return skeleton.getSlots();
	}
	
	/**
	 * Reports 1 until an animation state exists.
	 */
	public float getTimeScale() {
		return animationState != null ? animationState.getTimeScale() : 1.0f;
	}
	
	public boolean isFlipX() {
		return skeleton.getFlipX();
	}
	
	public boolean isFlipY() {
		return skeleton.getFlipY();
	}
	
	@Override
	public boolean isOpacityModifyRGB() {
		return opacityModifyRGB;
	}
	
	public boolean isRunningAnimation() {
		return animationState != null ? isRunning(animationState) : false;
	}
	
	@Override
	public void onRender(UISpriteBatch spriteBatch) {
		// The batch is ended because the debug renderer draws shapes with its own renderer; it is
		// begun again afterwards for later nodes.
		if (debugDraw) {
			spriteBatch.end();
			
			UIGLMatrix.glGetMatrix(UIGLMatrix.GL_MODELVIEW, tempMatrix);
			// Skeleton coordinates are shifted by the node's origin, so the drawing lines up with
			// the node's anchored box.
			tempMatrix.translate(getOriginX(), getOriginY(), 0);
			
			SkeletonRendererDebug debug = UIStage.getInstance().getSkeletonRendererDebug();
			// Uses the stage camera's projection with this node's modelview, the same placement as
			// the textured path.
			debug.getShapeRenderer().setProjectionMatrix(UIStage.getInstance().getCamera().combined);
			debug.getShapeRenderer().setTransformMatrix(tempMatrix);
			debug.draw(skeleton);
			
			spriteBatch.begin();
		} else {
			UIGLMatrix.glGetMatrix(UIGLMatrix.GL_MODELVIEW, tempMatrix);
			tempMatrix.translate(getOriginX(), getOriginY(), 0);
			
			// A custom shader is set only for this draw, and setupCustomMatrices then lets
			// subclasses feed it matrices; afterwards the shader is set back to null.
			if (mShaderProgram != null) {
				spriteBatch.setShader(mShaderProgram);
				setupCustomMatrices();
			}
			
			// The batch's blend is saved so nodes drawn after this one keep theirs, even if
			// drawSkeleton ended on additive blending.
			int currentSrc = spriteBatch.getBlendSrcFunc();
			int currentDst = spriteBatch.getBlendDstFunc();
			
			spriteBatch.setBlendFunction(blendSrc, blendDst);
			drawSkeleton(spriteBatch, skeleton);
			spriteBatch.setBlendFunction(currentSrc, currentDst);
			
			if (mShaderProgram != null) {
				spriteBatch.setShader(null);
			}
		}
	}
	
	public void removeListener(AnimationState.AnimationStateListener listener) {
		if (animationState != null) {
			animationState.removeListener(listener);
		}
	}
	
	public void removeListeners() {
		if (animationState != null) {
			animationState.clearListeners();
		}
	}
	
	/**
	 * Runs once per scheduled tick. Time comes from the frame's delta or the queue, not from the
	 * dt argument, then the pose is applied and world transforms are rebuilt for the next draw.
	 */
	@Override
	public void run(Object target, float dt) {
		if (animationState != null) {
			if (deltaTimeControlled) {
				// With the queue empty, time stays still, but the pose is still applied.
				if (deltaQueue.size() > 0) {
					animationState.update(deltaQueue.get(0).getDelta());
					deltaQueue.remove(0);
				}
			} else {
				animationState.update(Gdx.graphics.getDeltaTime());
			}
			
			// The state sets local bone values; the world transform must be recomputed after it,
			// because drawing reads world vertices.
			animationState.apply(skeleton);
			skeleton.updateWorldTransform();
			
			if (!isRunning(animationState)) {
				// With no track left the node stops ticking until a later animation call schedules
				// it again.
				this.unschedule(this);
			}
		} else {
			this.unschedule(this);
		}
	}
	
	/**
	 * Replaces whatever is playing on the track and schedules the node so run starts advancing it.
	 */
	public AnimationState.TrackEntry setAnimation(int trackIndex, String name, boolean loop) {
		if (animationState == null) {
			animationState = new AnimationState(new AnimationStateData(skeletonData));
		}
		AnimationState.TrackEntry retVal = animationState.setAnimation(trackIndex, name, loop);
		if (!this.isScheduled(this)) {
			this.schedule(this);
		}
		return retVal;
	}
	
	/**
	 * The mix is stored on the current state data, so clearAllAnimationMix or
	 * setAnimationStateData discards it.
	 */
	public void setAnimationMix(String fromName, String toName, float duration) {
		if (animationState == null) {
			animationState = new AnimationState(new AnimationStateData(skeletonData));
		}
		animationState.getData().setMix(fromName, toName, duration);
	}
	
	/**
	 * Clears the old tracks and builds a new state, so listeners added to the old state are
	 * dropped. The node is scheduled even with no track set, and run unschedules it on the next
	 * tick if none is added.
	 */
	public void setAnimationStateData(AnimationStateData animationData) {
		if (animationState != null) {
			animationState.clearTracks();
		}
		
		animationState = new AnimationState(animationData);
		
		if (!this.isScheduled(this)) {
			this.schedule(this);
		}
	}
	
	public void setAnimationStateDeltaTime(float dt) {
		// Queued deltas are used only while deltaTimeControlled is set; otherwise they stay
		// queued.
		deltaQueue.add(new QueuedDelta(dt));
	}
	
	public void setAttachment(String slotName, String attachmentName) {
		skeleton.setAttachment(slotName, attachmentName);
	}
	
	@Override
	public void setBlendDstFunction(int blendFunc) {
		this.blendDst = blendFunc;
	}
	
	@Override
	public void setBlendFunction(int src, int dst) {
		this.blendSrc = src;
		this.blendDst = dst;
	}
	
	@Override
	public void setBlendSrcFunction(int blendFunc) {
		this.blendSrc = blendFunc;
	}
	
	public void setBonesToSetupPose() {
		skeleton.setBonesToSetupPose();
	}
	
	public void setDebugDraw(boolean draw) {
		debugDraw = draw;
	}
	
	public void setDrawOrder(Array<Slot> order) {
		skeleton.setDrawOrder(order);
	}
	
	public void setFlipX(boolean flipX) {
		// World transforms are rebuilt at once, so a draw before the next tick shows the flip.
		skeleton.setFlipX(flipX);
		skeleton.updateWorldTransform();
	}
	
	public void setFlipY(boolean flipY) {
		skeleton.setFlipY(flipY);
		skeleton.updateWorldTransform();
	}
	
	public void setIsDeltaTimeCtrled(boolean ctrled) {
		deltaTimeControlled = ctrled;
	}
	
	@Override
	public void setOpacityModifyRGB(boolean value) {
		// Colour is recomputed only when the flag actually changes.
		if (opacityModifyRGB != value) {
			opacityModifyRGB = value;
			updateColor();
		}
	}
	
	public void setSkin(String skinName) {
		skeleton.setSkin(skinName);
		// Resetting bones and slots to the setup pose makes the slots show the new skin's
		// attachments.
		skeleton.setToSetupPose();
	}
	
	public void setSlotsToSetupPose() {
		skeleton.setSlotsToSetupPose();
	}
	
	public void setTimeScale(float timeScale) {
		// Ignored before an animation state exists, so a scale set earlier is lost.
		if (animationState != null) {
			animationState.setTimeScale(timeScale);
		}
	}
	
	public void setToSetupPose() {
		skeleton.setToSetupPose();
	}
	
	/**
	 * Empty hook, called from onRender just after a custom shader is set.
	 */
	protected void setupCustomMatrices() {
		
	}
	
	@Override
	protected void updateColor() {
		float r = mDisplayedColor.r, g = mDisplayedColor.g, b = mDisplayedColor.b, a = mDisplayedColor.a;
		// The colour is kept straight here. With opacityModifyRGB, drawSkeleton has the runtime
		// premultiply RGB by the skeleton, slot and region alpha together, matching the default
		// GL_ONE / GL_ONE_MINUS_SRC_ALPHA blend. For example, r = 1 with a = 0.5 draws as 0.5.
		skeleton.getColor().set(r, g, b, a);
	}
	
	/** An animation state runs while any of its tracks holds an entry. */
	private static boolean isRunning(AnimationState state) {
		for (AnimationState.TrackEntry entry : state.getTracks()) {
			if (entry != null) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * One externally supplied time step, waiting in deltaQueue for run to use it.
	 */
	private class QueuedDelta {
		
		private float delta;
		
		public QueuedDelta(float delta) {
			this.delta = delta;
		}
		
		public float getDelta() {
			return delta;
		}
	}

}
