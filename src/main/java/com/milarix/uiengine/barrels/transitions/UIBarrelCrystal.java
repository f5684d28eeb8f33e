/*
 * Runs a page-turn transition for a page control in which each page turns as a 3D box with light
 * overlays. onInitTransition sizes a container node and creates two frame buffers, three light
 * textures and a UICrystalModel. onTransition then runs for each page and frame with a progress
 * value. It clones the page into the container and attaches a grid bound to the front buffer
 * (progress up to 0.5) or the back buffer (beyond); the grid's afterRender hands the buffer
 * texture to the model. It also rotates, offsets and fades the real page. While the screen is
 * touched the container is tweened back to -depth, and after release or during a fling it moves
 * back toward 0. onDeinitTransition frees everything.
 */
package com.milarix.uiengine.barrels.transitions;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.NumberUtils;
import com.badlogic.gdx.utils.Pools;
import com.milarix.uiengine.actions.base.UIActionTween;
import com.milarix.uiengine.actions.base.UIActionTweenListener;
import com.milarix.uiengine.actions.instant.UIRunnableAction;
import com.milarix.uiengine.actions.interval.UISequenceAction;
import com.milarix.uiengine.barrels.UIBarrel;
import com.milarix.uiengine.barrels.UIBarrelProperty;
import com.milarix.uiengine.base.UIBlendProtocol;
import com.milarix.uiengine.graphics.UISpriteBatch;
import com.milarix.uiengine.grid.UIGridDummy;
import com.milarix.uiengine.math.UIGLMatrix;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UIStage;
import com.milarix.uiengine.shaders.UIShader;
import com.milarix.uiengine.shaders.UIShaderPositionPremultialphaTexColor;
import com.milarix.uiengine.shaders.UIShaderUtil;
import com.milarix.uiengine.utils.UIRuntimeException;
import com.milarix.uiengine.widgets.common.UICellProtocol;
import com.milarix.uiengine.widgets.pagectrol.UIPageControl;

import java.nio.Buffer;

/**
 * Crystal Transition
 */
public class UIBarrelCrystal extends UIBarrel {
	
	/**
	 * Amplitude of the page's sideways arc in onTransition, sin(progress·π)·sliceWidth, so the
	 * offset peaks at progress ±0.5. The screen width is divided as an int before widening, e.g.
	 * 1080/6 = 180.
	 */
	private static final float sliceWidth = Gdx.graphics.getWidth()/6;
	
    /**
     * The light texture of the front and back of the crystal
     */
    private Texture frontTexture;
    
    /**
     * The top and bottom of the crystal
     */
    private Texture topBottomTexture;
    
    /**
     * The side of the crystal
     */
    private Texture slideTexture;
    
    /** 
     * The model of the crystal
     */
    private UICrystalModel crystalModel;

    /**
     * The FBO is used for caching the front page
     */
    private FrameBuffer frontBuffer;
    
    /**
     * Backs backGrid; backGrid's afterRender passes this buffer's color texture to the model's
     * back face.
     */
    private FrameBuffer backBuffer;

    /**
     * Created lazily in applyPageSide and retained, then released in releaseResources before the
     * frame buffer it wraps is disposed.
     */
    private UIGridDummy frontGrid;
    
    private UIGridDummy backGrid;
    
	/**
	 * Copied from onInitTransition's size; the model is built from these, and a mismatch with the
	 * model's size triggers a full rebuild.
	 */
	private float viewWidth;
	private float viewHeight;
    
    //Fade out/in transformation
    private final float fadeInEnd     = 0.325f;
    /**
     * Above fadeOutStart the page is hidden and below fadeInEnd it is opaque; between them opacity
     * is 1 - (p - fadeOutStart + fadeRange) * fadeScale.
     */
    private final float fadeOutStart  = 0.725f;
    private final float fadeRange     = 0.1f;
    private final float fadeScale     = 10.0f;
    /**
     * Parent of both page clones and the model; attached once to the page's parent at z-order -1
     * and moved along z and rotated as a whole.
     */
    private UINode container = null;
    private UINode frontNode = null;
    private UINode backNode = null;
    private UIPageControl pageControl = null;
    /**
     * Recomputed before each z tween from depth and the model's originZ, so both tween directions
     * share one speed.
     */
    private float zSpeed = 0;
    /**
     * A quarter of the screen height; the container is pushed to -depth while the user touches.
     */
    private final float depth;

	public UIBarrelCrystal() {
		super();
		depth = (float)(Gdx.graphics.getHeight() / 4.0);
	}
	
	/**
	 * Frees grids, frame buffers and the model, nulling each so createResources builds it again;
	 * the page clones and light textures are kept. Grids are released before the buffers they
	 * render into.
	 */
	private void releaseResources() {
		 if (frontGrid != null) {
			 frontGrid.release();
			 frontGrid = null;
		 }
		 if (backGrid != null) {
			 backGrid.release();
			 backGrid = null;
		 }
		 if (frontBuffer != null) {
			 frontBuffer.dispose();
			 frontBuffer = null;
		 }
		 if (backBuffer != null) {
			 backBuffer.dispose();
			 backBuffer = null;
		 }
		 if (crystalModel != null) {
			 crystalModel.removeFromParent();
			 crystalModel.dispose();
			 crystalModel = null;
		 }
	}
    
	/**
	 * Creates each missing resource and reuses existing ones. Buffer sizes round up to whole
	 * pixels, e.g. 720.4 becomes 721. A reused model is detached so applyPageSide re-adds and
	 * re-places it.
	 */
	private void createResources(float width, float height) {
		
        if (frontBuffer == null) {
       	 frontBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, (int)Math.ceil(width), (int)Math.ceil(height), false);
        }
        if (backBuffer == null) {
       	 backBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, (int)Math.ceil(width), (int)Math.ceil(height), false);
        }
        if (crystalModel == null) {
       	 // Reads viewWidth and viewHeight, so onInitTransition must set them before calling here;
       	 // the box depth scales with height.
       	 crystalModel = new UICrystalModel(viewWidth, viewHeight, 0.01686f * height);
        } else {
       	 crystalModel.removeFromParent();
        }
        crystalModel.setVisible(true);
        if (topBottomTexture == null) {
       	 topBottomTexture = new Texture(Gdx.files.internal("lqengineres/pic/crystal_tb_premulti.png"));
        }
        crystalModel.setTopBottomLightTexture(topBottomTexture);
        if (slideTexture == null) {
       	 slideTexture = new Texture(Gdx.files.internal("lqengineres/pic/crystal_side_premulti.png"));
        }
        crystalModel.setSlideLightTexture(slideTexture);
        if (frontTexture == null) {
       	 frontTexture = new Texture(Gdx.files.internal("lqengineres/pic/crystal_front_premulti.png"));
        }
        crystalModel.setFrontBackLightTexture(frontTexture);
        // Cleared so the back face draws nothing until backGrid's afterRender supplies a texture.
        crystalModel.setBackColorTexture(null);
	}
	
	/**
	 * Type 1 updates the front clone and type 2 the back clone. A clone is rebuilt only when its
	 * tag no longer matches the target index, so one page reuses its clone across frames. A null
	 * target returns before the model is attached.
	 */
	private void applyPageSide(UIBarrelProperty property, int pageType) {
		
		UINode node = property.mTarget;
		if (node == null) return;
		
		if (pageType == 1) {
			if (frontNode == null || frontNode.getTag() != 0x5FFFFFF0 + property.mTargetIndex) {
				if (frontNode != null) {
					frontNode.removeFromParent();
					frontNode.dispose();
				}
				// The clone gets a black color with alpha 0.3, cascaded to its children, and is
				// tagged with the target index so later calls can detect a page change.
				frontNode = node.clone();
				frontNode.setCascadeColorEnabled(true);
				frontNode.setColor(new Color(0, 0, 0, 0.3f));
				frontNode.setTag(0x5FFFFFF0 + property.mTargetIndex);
				container.addChild(frontNode);
			}
			if (frontGrid == null) {
				frontGrid = new UIGridDummy(frontNode, 1, 1, false, frontBuffer) {
					
					@Override
					public void afterRender(UINode target) {
						super.afterRender(target);
						if (crystalModel != null) {
							crystalModel.setFrontColorTexture(getColorBufferTexture());
						}
					}
				};
				frontGrid.retain();
			}
			// Attaching and activating the grid routes the clone's drawing through frontBuffer;
			// afterRender then gives that texture to the model.
			if (frontNode.getGrid() != frontGrid) {
				frontNode.setGrid(frontGrid);
				frontNode.getGrid().setActive(true);
			}
		}
		if (pageType == 2) {
			if (backNode == null || backNode.getTag() != 0x5FFFFFF0 + property.mTargetIndex) {
				if (backNode != null) {
					backNode.removeFromParent();
					backNode.dispose();
				}
				backNode = node.clone();
				backNode.setCascadeColorEnabled(true);
				backNode.setColor(new Color(0, 0, 0, 0.3f));
				backNode.setTag(0x5FFFFFF0 + property.mTargetIndex);
				container.addChild(backNode);
			}
			if (backGrid == null) {
				backGrid = new UIGridDummy(backNode, 1, 1, false, backBuffer) {
					
					@Override
					public void afterRender(UINode target) {
						super.afterRender(target);
						if (crystalModel != null) {
							crystalModel.setBackColorTexture(getColorBufferTexture());
						}
					}
				};
				backGrid.retain();
			}
			if (backNode.getGrid() != backGrid) {
				backNode.setGrid(backGrid);
				backNode.getGrid().setActive(true);
			}
		}
		// True on the first call after createResources detached the model. It is centered at the
		// origin, moved to no closer than -originZ, and added at the highest child z-order but
		// one.
		if (crystalModel.getParentNode() == null) {
		    crystalModel.setColor(Color.WHITE);
		    crystalModel.ignoreAnchorPointForPosition(true);
		    crystalModel.setAnchorPoint(0.5f, 0.5f, 0.5f);
		    crystalModel.setPosition(0, 0);
		    if (crystalModel.getZ() > -crystalModel.getOriginZ()) {
		    	crystalModel.setZ(-crystalModel.getOriginZ());
		    }
		    container.addChild(crystalModel, Integer.MAX_VALUE-1);
		}
	}
	
	/**
	 * zSpeed = (-depth + originZ)/0.3, and the duration scales with the remaining distance, so a
	 * partly pushed container finishes sooner. E.g. depth 480, originZ 16, z 0: zSpeed ≈ -1546.7,
	 * duration ≈ 480/1546.7·0.3 ≈ 0.093.
	 */
	private void animateBack() {
		zSpeed = (-depth + crystalModel.getOriginZ())/0.3f;
		UIActionTween tween = UIActionTween.obtain((-depth - container.getZ())/zSpeed * 0.3f, "MOVE_Z", container, container.getZ(), -depth, new UIActionTweenListener() {
			
			@Override
			public void updateTweenAction(float value, String propertyName, Object target) {
				((UINode)target).setZ(value);
			}
		});
		// The tag lets onTransition check for and cancel this tween.
		tween.setTag(0x5FFFFFEE);
		container.runAction(tween);
	}
	
	private void animateForward() {
		if (container.getActionByTag(0x5FFFFFEF) == null) {
			// Uses the same zSpeed as animateBack. The duration is measured to -originZ although
			// the tween ends at 0. The tag check keeps only one forward sequence running.
			zSpeed = (-depth + crystalModel.getOriginZ())/0.3f;
			// E.g. depth 480, originZ 16, z -480: duration = (-16 + 480)/1546.7·0.3 ≈ 0.09, with
			// the tween running from -480 to 0.
			UISequenceAction action = UISequenceAction.obtain(UIActionTween.obtain((-crystalModel.getOriginZ() - container.getZ())/(-zSpeed) * 0.3f, "MOVE_Z", container, container.getZ(), 0, new UIActionTweenListener() {
				
				@Override
				public void updateTweenAction(float value, String propertyName, Object target) {
					((UINode)target).setZ(value);
				}
			}), UIRunnableAction.obtain(new Runnable() {
				
				@Override
				public void run() {
				}
			}));
			action.setTag(0x5FFFFFEF);
			container.runAction(action);
		}
	}
	
	/**
	 * Calls the superclass, then frees the grids, buffers and model, then the clones and light
	 * textures. The model only held references to those textures.
	 */
	@Override
	public void onDeinitTransition() {
		super.onDeinitTransition();
		releaseResources();
		if (frontNode != null) {
			frontNode.removeFromParent();
			frontNode.dispose();
			frontNode = null;
		}
		if (backNode != null) {
			backNode.removeFromParent();
			backNode.dispose();
			backNode = null;
		}
		if (topBottomTexture != null) {
			topBottomTexture.dispose();
			topBottomTexture = null;
		}
		if (slideTexture != null) {
			slideTexture.dispose();
			slideTexture = null;
		}
		if (frontTexture != null) {
			frontTexture.dispose();
			frontTexture = null;
		}
	}

	/**
	 * Creates and tags the container once and resizes it on every call. An existing model has its
	 * actions stopped; if its size differs from the new view size, all GPU resources are released
	 * and rebuilt at that size.
	 */
	@Override
	public void onInitTransition(boolean vertical, float width, float height, float pageSpace, int orientation,
			float transDuration, UICellProtocol delegate) {
		super.onInitTransition(vertical, width, height, pageSpace, orientation, transDuration, delegate);
        if (container == null) {
        	container = new UINode();
        	container.setTag(0x6fffffff);
        }
        container.setSize(width, height);
		viewWidth = 1 * width;
		viewHeight = 1 * height;
		if (crystalModel != null) {
			crystalModel.stopAllActions();
			// Exact float comparison, so any change in width or height counts as a new resolution.
			boolean resolutionChanged = crystalModel.getHeight() == viewHeight && crystalModel.getWidth() == viewWidth ? false : true;
			if (resolutionChanged) {
				releaseResources();
			}
		}
		createResources(width, height);
	}

	/**
	 * The signed progress drives the direction of rotation and offset, and its magnitude chooses
	 * the side, rotation range and fade. With show-all enabled, pages outside [-1, 1] are hidden
	 * and skipped.
	 */
	@Override
	public void onTransition(UIBarrelProperty property) {

		float persent = property.mTime;
		float localPersent = Math.abs(property.mTime);
		UINode targetNode = property.mTarget;
		if (this.isShowAllPage() && (persent < -1 || persent > 1)) {
			targetNode.setVisible(false);
			return;
		}
		super.onTransition(property);
        // Casts the target's grandparent to UIPageControl; any other parent type throws
        // ClassCastException.
        pageControl = (UIPageControl)targetNode.getParentNode().getParentNode();
		if (container.getParentNode() == null) {
			targetNode.getParentNode().addChild(container, -1);
	        container.ignoreAnchorPointForPosition(targetNode.isIgnoreAnchorPointForPosition());
	        container.setAnchorPoint(targetNode.getAnchorPointX(), targetNode.getAnchorPointY());
	        // Centers the container on the target, e.g. container 1080 wide and target 1000 wide
	        // at x 40 gives x 0.
	        container.setPosition(targetNode.getX() - (container.getWidth() - targetNode.getWidth())/2, targetNode.getY() - (container.getHeight() - targetNode.getHeight())/2);
		}
		// The clone and its buffer switch from the front side to the back side at |progress| 0.5.
		if (localPersent <= 0.5f) {
			applyPageSide(property, 1);
		} else {
			applyPageSide(property, 2);
		}
		// Runs after release or during a fling, and only for positive progress. Between 0.30 and
		// 0.70 the container snaps to -depth. Past either bound in the direction of motion it
		// starts the forward tween, e.g. direction 1 with p 0.8.
		if (!Gdx.input.isTouched() || pageControl.isFlinging()) {
			if(persent > 0) {
				if (persent >= 0.30f && persent <= 0.70f) {
					if (container.getZ() != -depth) {
						container.stopAllActions();
						container.setToTranslationVisual3D(0, 0, -depth);
					}
				} else if ((persent < 0.30f && property.mDirection == -1) || (persent > 0.70f && property.mDirection == 1)) {
					if (container.getActionByTag(0x5FFFFFEE) != null) {
						container.stopActionByTag(0x5FFFFFEE);
					}
					animateForward();
				}
			}
		} else {
			// While touched, cancels any forward sequence so the two tweens don't both drive z,
			// then starts the back tween unless one is already running.
			if (container.getZ() != -depth) {
				if (container.getActionByTag(0x5FFFFFEF) != null) {
					container.stopActionByTag(0x5FFFFFEF);
				}
				if (container.getActionByTag(0x5FFFFFEE) == null) {
					animateBack();
				}
			}
		}
		
		//--- set UICrystalModel 3D model animation
		float endzoom = 0.5f;
        // Rotation is p·180 degrees, so p = 0.5 gives 90. Beyond |p| 0.5 the container keeps its
        // last angle and texture window. The vertical mode rotates about X with the sign flipped.
        if (localPersent <= endzoom) {
       	 if (mVertical) {
       		 container.setToRotationXVisual3D(-persent * 180.0f);
       	 } else {
       		 container.setToRotationYVisual3D(persent * 180.0f);
       	 }
       	 crystalModel.updateTextureCoordinates(Math.max(Math.min(localPersent, 1.0f), 0));
        }
        
		// Orders the real page against the container, which sits at -1: in front for the first
		// half, behind for the second.
		if (localPersent < 0.5f) {
       	 targetNode.setZOrder(1);
        } else {
       	 targetNode.setZOrder(-2);
        }
		
		// The page follows the container's z and rotation, offset sideways by sin(p·π)·sliceWidth;
		// e.g. p = 0.25 and sliceWidth 180 give about 127.
		if (mVertical) {
			targetNode.setToTranslationVisual3D(0, (float) (Math.sin(persent * Math.PI) * sliceWidth), container.getZ());
	        targetNode.rotateXVisual3D(-persent * 180.0f);
		} else {
	        targetNode.setToTranslationVisual3D((float) (Math.sin(persent * Math.PI) * sliceWidth), 0, container.getZ());
	        targetNode.rotateYVisual3D(persent * 180.0f);
		}
        if (localPersent > fadeOutStart) {
        	targetNode.setOpacity(0);
        }
        else if (localPersent < fadeInEnd) {
        	targetNode.setOpacity(1.0f);
        }
        else {
        	// E.g. p = 0.7: 1 - (0.7 - 0.725 + 0.1)·10 = 0.25.
        	targetNode.setOpacity(1 - ((localPersent - fadeOutStart + fadeRange) * fadeScale));
        }
	}

	/**
	 * <p>The cube of the crystal </p> 
	 *
	 */
    public static class UICrystalModel extends UINode implements UIBlendProtocol {
    	
        /**
         * Shader that rotates the texture coordinates by u_sampleRadians
         */
		final class CrystalShader implements UIShader {

			/**
			 * A zero uniform leaves coordinates unchanged. Otherwise they are shifted so (0.5,
			 * 0.5) is the origin, rotated by the standard 2D rotation, and shifted back.
			 */
			private String source = "attribute vec4 a_position;\nattribute vec4 a_color;\nattribute vec2 a_texCoord0;\nuniform mat4 u_projTrans;\nuniform float u_sampleRadians;\nvarying vec4 v_color;\nvarying vec2 v_texCoords;\n\nvoid main()\n{\n   v_color = a_color;\n   v_texCoords = a_texCoord0;\n if (u_sampleRadians != 0.00)\n {\n       float sinval = sin(u_sampleRadians); \n       float cosval = cos(u_sampleRadians); \n       float x = v_texCoords.s - 0.50;\n       float y = v_texCoords.t - 0.50;\n       v_texCoords.s = x * cosval - y * sinval + 0.50;\n       v_texCoords.t = x * sinval + y * cosval + 0.50;\n   }\n   gl_Position =  u_projTrans * a_position;\n}\n";

			@Override
			public ShaderProgram getShader() {
				// Pairs this vertex shader with the shared premultiplied-alpha fragment shader.
				// Each call compiles a new program and throws with the compile log on failure.
				ShaderProgram shader = new ShaderProgram(source, UIShaderPositionPremultialphaTexColor.FRAGMENT_SHADER);
				if (!shader.isCompiled()) throw new UIRuntimeException(
						"Couldn't compile shader: " + shader.getLog());
				return shader;
			}

		}
    	
        /**
         * Packed white used for the two page-image quads, so the node color never tints the page
         * content.
         */
        private static final float whiteBits = Color.WHITE.toFloatBits();
        
        private Texture frontColorTexture;
        private Texture backColorTexture;
        private Texture frontBackLightTexture;
        private Texture topBottomLightTexture;
        private Texture slideLightTexture;

        private int blendSrc = GL20.GL_ONE;
        private int blendDst = GL20.GL_ONE_MINUS_SRC_ALPHA;

        /**
         * Reused every frame to hold projection times modelview.
         */
        private final Matrix4 combinedTransform = new Matrix4();
        private final Vector3 corners[] = new Vector3[8];
        /**
         * One 24-float array per quad: 4 vertices of x, y, z, packed color, u, v. Positions sit at
         * offsets 0, 6, 12 and 18, color at +3, and u and v at +4 and +5.
         */
        private final float[][] vertexData = new float[8][];
        private final Mesh[] meshes = new Mesh[8];
        private float diagonalAngle = (float)Math.atan(Gdx.graphics.getHeight()/Gdx.graphics.getWidth());
        
        /**
         * Each row lists corners per quad. Row 0 is the front image (z = +d), row 1 the back image
         * (z = -d), and rows 2 and 3 are light overlays on the same faces. Rows 4 and 5 are top (y
         * = +h) and bottom (y = -h), and rows 6 and 7 are left (x = -w) and right (x = +w).
         */
        private static final int[][] faceIndices = {
        		{0, 1, 2, 3},
        		{4, 5, 6, 7},
        		{0, 1, 2, 3},
        		{4, 5, 6, 7},
        		{1, 6, 5, 2},
        		{7, 0, 3, 4},
        		{3, 2, 5, 4},
        		{7, 6, 1, 0}
        };
        
        /**
         * Two triangles covering vertices 0-1-2 and 2-3-0 of each quad.
         */
        private static final short indices[] = {0, 1, 2, 2, 3, 0};

        /**
         * Static, so it is shared by all instances; it holds the modelview only during one
         * onRender call.
         */
        private static final Matrix4 scratchMatrix = new Matrix4();

        /**
         * Each quad gets its own vertex-array mesh of 4 vertices and 6 indices, with the index
         * buffer's position and limit reset to cover them. The overridden sizeChanged and
         * updateDisplayedColor write into vertexData, so the arrays must exist before any size or
         * color change.
         */
        public UICrystalModel(float width, float height, float depth) {
            super();
            mShaderProgram = UIShaderUtil.getShaderProgram(new CrystalShader());
            for (int i = 0; i < meshes.length; i++) {
                final Mesh mesh = new Mesh(Mesh.VertexDataType.VertexArray, false, 4, indices.length,
                        new VertexAttribute(VertexAttributes.Usage.Position, 3, "a_position"),
                        new VertexAttribute(VertexAttributes.Usage.ColorPacked, 4, "a_color"),
                        new VertexAttribute(VertexAttributes.Usage.TextureCoordinates, 2, "a_texCoord0"));
                mesh.setIndices(indices);
                ((Buffer) mesh.getIndicesBuffer()).position(0);
                ((Buffer) mesh.getIndicesBuffer()).limit(indices.length);
                meshes[i] = mesh;
            }
            for (int i = 0; i < corners.length; i++) {
                corners[i] = new Vector3();
            }
            for (int i = 0; i < vertexData.length; i++) {
                vertexData[i] = new float[6 * 4]; // 4 vertices of pos.xyz + color + texcoords.xy
            }
            setColor(Color.WHITE);
            setSize(width, height, depth);
            setAnchorPoint(0.5f, 0.5f, 0.5f);
        }
        
    	private void start2() {
    		computeCorners(getWidth(), getHeight(), getDepth());
    	}
        
        /**
         * Builds a box centered at the origin from half extents, e.g. width 1080 gives x = ±540.
         * It copies each quad's corners into vertexData and resets every UV to the full range:
         * (1,0), (1,1), (0,1), (0,0). Colors at offsets 3, 9, 15 and 21 are left untouched.
         */
        private void computeCorners(float width, float height, float depth) {
            width *= 0.5f;
            height *= 0.5f;
            depth *= 0.5f;
            corners[0].set(width, -height, depth);
            corners[1].set(width, height, depth);
            corners[2].set(-width, height, depth);
            corners[3].set(-width, -height, depth);
            corners[4].set(-width, -height, -depth);
            corners[5].set(-width, height, -depth);
            corners[6].set(width, height, -depth);			
            corners[7].set(width, -height, -depth);
            for (int i = 0; i < vertexData.length; i++) {
                int[] index = faceIndices[i];
                float[] vertex = vertexData[i];
                vertex[0] = corners[index[0]].x;
                vertex[1] = corners[index[0]].y;
                vertex[2] = corners[index[0]].z;
                vertex[6] = corners[index[1]].x;
                vertex[7] = corners[index[1]].y;
                vertex[8] = corners[index[1]].z;
                vertex[12] = corners[index[2]].x;
                vertex[13] = corners[index[2]].y;
                vertex[14] = corners[index[2]].z;
                vertex[18] = corners[index[3]].x;
                vertex[19] = corners[index[3]].y;
                vertex[20] = corners[index[3]].z;
                vertex[4] = 1.0f;
                vertex[5] = 0.0f;
                vertex[10] = 1.0f;
                vertex[11] = 1.0f;
                vertex[16] = 0.0f;
                vertex[17] = 1.0f;
                vertex[22] = 0.0f;
                vertex[23] = 0.0f;	
            }
        }
        
        /**
         * Moves the quad's first three vertices to world space and takes the normal (v2 - v1) ×
         * (v3 - v1). The quad faces the camera when that normal points toward the camera from v1,
         * so the corner order in faceIndices decides which side is front. All six pooled vectors
         * are freed before returning.
         */
        private boolean isFrontFacing(float[] vertex, Matrix4 worldTransform) {
            Vector3 v1 = Pools.obtain(Vector3.class).set(vertex[0], vertex[1], vertex[2]).mul(worldTransform);
            Vector3 v2 = Pools.obtain(Vector3.class).set(vertex[6], vertex[7], vertex[8]).mul(worldTransform);
            Vector3 v3 = Pools.obtain(Vector3.class).set(vertex[12], vertex[13], vertex[14]).mul(worldTransform);
            Vector3 camPos = Pools.obtain(Vector3.class).set(UIStage.getInstance().getCamera().position).sub(v1);
            Vector3 tmp1 = Pools.obtain(Vector3.class).set(v3).sub(v1).nor();
            Vector3 tmp2 = Pools.obtain(Vector3.class).set(v2).sub(v1).nor().crs(tmp1);
            boolean isFrontFacing = !(tmp2.dot(camPos) <= 0);
            Pools.free(v1);
            Pools.free(v2);
            Pools.free(v3);
            Pools.free(camPos);
            Pools.free(tmp1);
            Pools.free(tmp2);
            return isFrontFacing;
        }
        
		/**
		 * Meshes are disposed, but textures are only dereferenced. The light textures are disposed
		 * by the transition, and the color textures come from its frame buffers.
		 */
		@Override
		public void dispose() {
			super.dispose();
			// release meshes
			for (int i = 0; i < meshes.length; i++) {
				if (meshes[i] != null) {
					meshes[i].dispose();
					meshes[i] = null;
				}
			}
			for (int i = 0; i < corners.length; i++) {
				corners[i] = null;
			}
			for (int i = 0; i < vertexData.length; i++) {
				vertexData[i] = null;
			}
			// release texture
			frontColorTexture = null;
			frontBackLightTexture = null;
			backColorTexture = null;
			topBottomLightTexture = null;
			slideLightTexture = null;
		}

        /**
         * The first two quads (page images) stay white. The rest take the displayed color, packed
         * as alpha-blue-green-red bytes with red in the low byte, e.g. alpha 0.5 gives 127.
         */
        private void updateVertexColors() {
            int indexScope = 2;
            for (int i = 0; i < indexScope; i++) {
                float[] vertex = vertexData[i];
                vertex[3] = whiteBits;
                vertex[9] = whiteBits;
                vertex[15] = whiteBits;
                vertex[21] = whiteBits;
            }
            int red = (int)(255 * mDisplayedColor.r);
            int green = (int)(255 * mDisplayedColor.g);
            int blue = (int)(255 * mDisplayedColor.b);
            int alpha = (int)(255 * mDisplayedColor.a);
            float color = NumberUtils.intToFloatColor((red << 0) | (green << 8) | (blue << 16) | (alpha << 24));
            for (int i = indexScope; i < vertexData.length; i++) {
                float[] vertex = vertexData[i];
                vertex[3] = color;
                vertex[9] = color;
                vertex[15] = color;
                vertex[21] = color;
            }
        }
        
		/**
		 * Ends the sprite batch so the meshes can be drawn with their own shader, and restarts it
		 * at the end. Only one side is drawn, chosen by the front quad's facing test: its image
		 * quad plus its light quad. The rotation uniform is reset to 0 before the top, bottom and
		 * side quads, and blending uses this node's function only for the duration of the call.
		 */
		@Override
		public void onRender(UISpriteBatch batch) {
			batch.end();
            final Matrix4 projModelView = batch.getCombinedMatrix();
            final Matrix4 worldTransform = UIGLMatrix.glGetMatrix(UIGLMatrix.GL_MODELVIEW, scratchMatrix);
            // Moves the model's origin to the box center, since the corners are built around (0,
            // 0, 0).
            worldTransform.translate(this.getOriginX(), this.getOriginY(), mOriginZ);

            combinedTransform.set(projModelView);
            combinedTransform.mul(worldTransform);
            mShaderProgram.begin();
            mShaderProgram.setUniformMatrix("u_projTrans", combinedTransform);
            mShaderProgram.setUniformi("u_texture", 0);
            
            GL20 gl = Gdx.graphics.getGL20();
            gl.glEnable(GL20.GL_BLEND);
            gl.glBlendFunc(blendSrc, blendDst);
            // The back quad shares the front's plane orientation, so testing the front quad alone
            // decides which side is visible.
            if (isFrontFacing(vertexData[0], worldTransform)) {
            	if (frontColorTexture != null) {
            		frontColorTexture.bind();
            		Mesh mesh = meshes[0];
            		mesh.setVertices(vertexData[0]);
            		mesh.render(mShaderProgram, GL20.GL_TRIANGLES, 0, 6);
            	}
            	if (frontBackLightTexture != null) {
            		mShaderProgram.setUniformf("u_sampleRadians", -0.7854f);
            		frontBackLightTexture.bind();
            		Mesh mesh = meshes[2];
            		mesh.setVertices(vertexData[2]);
            		mesh.render(mShaderProgram, GL20.GL_TRIANGLES, 0, 6);
            	}
            } else {
            	if (backColorTexture != null) {
            		backColorTexture.bind();
            		Mesh mesh = meshes[1];
            		mesh.setVertices(vertexData[1]);
            		mesh.render(mShaderProgram, GL20.GL_TRIANGLES, 0, 6);
            	}
            	if (frontBackLightTexture != null) {
            		mShaderProgram.setUniformf("u_sampleRadians", -0.7854f);
            		frontBackLightTexture.bind();
            		Mesh mesh = meshes[3];
            		mesh.setVertices(vertexData[3]);
            		mesh.render(mShaderProgram, GL20.GL_TRIANGLES, 0, 6);
            	}
            }

            // Top, bottom and side lights sample without rotation.
            mShaderProgram.setUniformf("u_sampleRadians", 0.0f);
            
            if (topBottomLightTexture != null) {
            	topBottomLightTexture.bind();
          		Mesh mesh = meshes[4];
        		mesh.setVertices(vertexData[4]);
        		mesh.render(mShaderProgram, GL20.GL_TRIANGLES, 0, 6);
        		
        		Mesh mesh2 = meshes[5];
        		mesh2.setVertices(vertexData[5]);
        		mesh2.render(mShaderProgram, GL20.GL_TRIANGLES, 0, 6);
            }
            
            if (slideLightTexture != null) {
            	slideLightTexture.bind();
          		Mesh mesh = meshes[6];
        		mesh.setVertices(vertexData[6]);
        		mesh.render(mShaderProgram, GL20.GL_TRIANGLES, 0, 6);
        		
        		Mesh mesh2 = meshes[7];
        		mesh2.setVertices(vertexData[7]);
        		mesh2.render(mShaderProgram, GL20.GL_TRIANGLES, 0, 6);
            }
            
            gl.glDisable(GL20.GL_BLEND);
            mShaderProgram.end();
            batch.begin();
		}

		@Override
		public int getBlendSrcFunction() {
			return blendSrc;
		}

		@Override
		public int getBlendDstFunction() {
			return blendDst;
		}

		@Override
		public void setBlendFunction(int src, int dst) {
			// Both factors are stored together and take effect at the next onRender.
			if(src != blendSrc || dst != blendDst) {
				blendSrc = src;
				blendDst = dst;
			}
		}

		@Override
		public void setBlendSrcFunction(int src) {
			
		}

		@Override
		public void setBlendDstFunction(int dst) {
			
		}

		public void setFrontColorTexture(Texture colorTexture) {
			this.frontColorTexture = colorTexture;
		}

		public void setBackColorTexture(Texture backColorTexture) {
			this.backColorTexture = backColorTexture;
		}

		public void setFrontBackLightTexture(Texture texture) {
			this.frontBackLightTexture = texture;
		}

		public void setTopBottomLightTexture(Texture topBottomLightTexture) {
			this.topBottomLightTexture = topBottomLightTexture;
		}

		public void setSlideLightTexture(Texture slideLightTexture) {
			this.slideLightTexture = slideLightTexture;
		}

		/**
		 * Rebuilding the corners also resets every UV to the full range, so
		 * updateTextureCoordinates must run again afterwards to restore the light window.
		 */
		@Override
		protected void sizeChanged() {
			super.sizeChanged();
			start2();
		}

		/**
		 * Keeps the packed vertex colors in step with the cascaded displayed color.
		 */
		@Override
		protected void updateDisplayedColor(Color parentColor) {
			super.updateDisplayedColor(parentColor);
			updateVertexColors();
		}
		
		/**
		 * Slides a 0.3-wide window across the light textures, from [0, 0.3] at time 0 to [0.7,
		 * 1.0] at time 1; e.g. time 0.5 gives [0.35, 0.65]. Front, back, top and bottom quads
		 * change u, while the two sides change v. The image quads 0 and 1 keep full coverage.
		 */
		public void updateTextureCoordinates(float localTime) {
			float startX = 0.7f * localTime;
			float endX = 0.3f + startX;
            float[] vertexFront = vertexData[2];
            vertexFront[22] = startX;
            vertexFront[16] = startX;
            vertexFront[10] = endX;
            vertexFront[4] = endX;
            
            float[] vertexBack = vertexData[3];
            vertexBack[22] = startX;
            vertexBack[16] = startX;
            vertexBack[10] = endX;
            vertexBack[4] = endX;
            
            float[] vertexTop = vertexData[4];
            vertexTop[22] = startX;
            vertexTop[16] = startX;
            vertexTop[10] = endX;
            vertexTop[4] = endX;
            
            float[] vertexBottom = vertexData[5];
            vertexBottom[22] = startX;
            vertexBottom[16] = startX;
            vertexBottom[10] = endX;
            vertexBottom[4] = endX;
            
            float[] vertexLeft = vertexData[6];
            vertexLeft[23] = startX;
            vertexLeft[5] = startX;
            vertexLeft[17] = endX;
            vertexLeft[11] = endX;
            
            float[] vertexRight = vertexData[7];
            vertexRight[23] = startX;
            vertexRight[5] = startX;
            vertexRight[17] = endX;
            vertexRight[11] = endX;
		}

    }
    
}
