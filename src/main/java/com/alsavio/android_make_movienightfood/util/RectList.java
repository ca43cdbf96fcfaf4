/*
 * Hands out the centres of registered rectangles, and each rectangle can be claimed only once.
 * get_rect_point returns the centre of the first unclaimed rectangle containing the point and
 * marks it claimed. It returns null when none matches, and it logs every coordinate it checks.
 */
package com.alsavio.android_make_movienightfood.util;

import android.annotation.SuppressLint;

import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYRect;

import java.util.ArrayList;

@SuppressLint("UseValueOf")
public class RectList {
	private ArrayList<WYRect> list;
	/**
	 * A claimed flag for each rectangle, kept parallel to list by add_rect.
	 */
	private ArrayList<Boolean> used;
	public RectList(){
		list=new ArrayList<WYRect>();
		used=new ArrayList<Boolean>();
	}
	
	public void add_rect(WYRect re){
		list.add(re);
		used.add(new Boolean(false));
	}
	
	public WYPoint get_rect_point(WYPoint p){
		WYPoint point=null;
		int i=0;
		System.out.println("p.x:"+p.x+"  p.y:"+p.y);
		for(i=0;i<list.size();i++){
			WYRect w=list.get(i);
			System.out.print("w.x:"+w.origin.x+"  w.y:"+w.origin.y);
			System.out.println("   w.w:"+w.size.width+"  w.h:"+w.size.height);
			// Claimed rectangles are skipped, so with overlapping rectangles the next unclaimed
			// one wins.
			if(!used.get(i))
				if(w.containsPoint(p))break;
		}
		// Short-circuit order matters: when i equals the size, used.get(i) would be out of range.
		if((i==list.size())||used.get(i))return null;
		used.set(i, new Boolean(true));
		// For example, origin (10,20) with size 40x60 gives (30,50).
		point=WYPoint.make(list.get(i).origin.x+list.get(i).size.width/2, list.get(i).origin.y+list.get(i).size.height/2);
		return point;
	}
	
	public int getLength(){
		return list.size();
	}
}
