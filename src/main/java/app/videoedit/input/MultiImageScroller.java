/*
 * Scrolls the owner's list to the right by one thumbnail width per image; for example, 5 images
 * with a thumbSize of 120 give an offset of 600.
 */
package app.videoedit.input;

import com.yy.bi.videoeditor.component.InputMultiImageComponent;

public class MultiImageScroller implements Runnable {

	public final InputMultiImageComponent owner;

	public MultiImageScroller(InputMultiImageComponent owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		this.owner.recyclerView.scrollTo(this.owner.uriResources.size() * this.owner.thumbSize, 0);
	}

}
