/*
 * Converts a UINode's position to world coordinates. Its x and y are first moved to the node's
 * corner or its centre according to its anchor point, and the parent's convertToWorldSpace then
 * maps that point. A node with no parent keeps its local values.
 */
package com.milarix.launcherframework.utils;

import com.milarix.uiengine.nodes.UINode;

public class LFNodePositionUtils {

	/**
	 * @param actor 返回在世界坐标中的位置的坐标，
	 * @return
	 */
	public static float[] getWorldPosition(UINode actor) {
		float[] worldPostion = new float[2];
		if (actor.isIgnoreAnchorPointForPosition()) {
			worldPostion[0] = actor.getX();
			worldPostion[1] = actor.getY();
		}else {
			// 未忽略锚点时，需要根据锚点矫正位置
			float anchorX = actor.getAnchorPointX();
			float anchorY = actor.getAnchorPointY();
			// E.g. x 50, width 100 and anchor 0.25 give a corner at 50 - 25 = 25.
			worldPostion[0] = actor.getX() - actor.getWidth() * anchorX;
			worldPostion[1] = actor.getY() - actor.getHeight() * anchorY;
		}
		if(actor.getParentNode() != null){
			actor.getParentNode().convertToWorldSpace(worldPostion); // 转化为世界坐标点
		}
		return worldPostion;
	}

	/**
	 * @param actor 返回在世界坐标中的中心位置的坐标，
	 * @return
	 */
	public static float[] getCenterWorldPosition(UINode actor) {
		float[] worldPostion = new float[2];
		if (actor.isIgnoreAnchorPointForPosition()) {
			// 忽略锚点时，加上一半宽高得到中心位置
			worldPostion[0] = actor.getX() + actor.getWidth() * 0.5f;
			worldPostion[1] = actor.getY() + actor.getHeight() * 0.5f;
		}else {
			// x,y is the anchor point, so the centre is offset by size times (0.5 - anchor).
			worldPostion[0] = actor.getX() + actor.getWidth() * (0.5f - actor.getAnchorPointX());
			// For x 50, width 100 and anchor 0.25 the x line gives 50 + 100 × 0.25 = 75, which is
			// the corner at 25 plus half the width.
			worldPostion[1] = actor.getY() + actor.getHeight() * (0.5f - actor.getAnchorPointY());
		}
		if(actor.getParentNode() != null){
			actor.getParentNode().convertToWorldSpace(worldPostion);
		}
		return worldPostion;
	}
}
