package com.solbetor.finder.screens.games.bubblepop.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.LinearLayout;

import com.solbetor.finder.interfaces.BitmapInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Layout class for adding bubbles and handling them.
 */
public class BubblePopBubbleLayout extends LinearLayout {

    private List<BubblePopButton> bubbles;
    private List<BubblePopBurst> bursts;
    private List<Integer> burstIds;
    private List<Bitmap> burstFrames;
    private int burstX;
    private int burstY;

    /**
     * Create the layout.
     * @param context The associated context.
     */
    public BubblePopBubbleLayout(Context context) {
        super(context);
        initBurstLists();
        // LinearLayout skips its own drawing by default. Clearing that flag lets canvas drawing on
        // this view take effect.
        setWillNotDraw(false);
    }

    /**
     * Initialize the burst lists.
     */
    private void initBurstLists() {
        this.bursts = new ArrayList<>();
        initBurstFrames();
    }

    /**
     * Loads the bitmaps for the burst animation frames.
     */
    private void initBurstFrames() {
        loadBurstIds();
        burstFrames = new ArrayList<>();
        for (Integer id: burstIds) {
            // The context must implement BitmapInterface, or this cast throws.
            burstFrames.add(((BitmapInterface)getContext()).decodeResource(getResources(), id, true));
        }
    }

    /**
     * Load the IDs for the burst frames.
     */
    private void loadBurstIds() {
        burstIds = findBurstIds();
    }

    /**
     * Find the burst IDs.
     * @return Return the list.
     */
    private List<Integer> findBurstIds() {
        // This probes gm_pb_burst1, gm_pb_burst2 and so on, stopping at the first missing name. A
        // gap ends the sequence early, and with no frames the list stays empty.
        List<Integer> ids = new ArrayList<>();
        int id = 1;
        boolean notFound = true;
        while (notFound) {
            int extraId = getResources().getIdentifier("gm_pb_burst" + id, "drawable", getContext().getPackageName());
            if (extraId == 0) {
                notFound = false;
            } else {
                ids.add(extraId);
                id++;
            }
        }
        return ids;
    }

    /**
     * Add an individual burst to our layout.
     * @param bubble The bubble to add.
     */
	public void addBurst(BubblePopButton bubble) {
        // Center the burst on the bubble
        burstX = bubble.getLeftPos() + (bubble.getWidth() - burstFrames.get(0).getWidth()) / 2;
        // Example: top 200, bubble height 80 and frame height 120 give 200 + (80 - 120) / 2 = 180.
        // burstFrames must not be empty, because get(0) is called.
        burstY = bubble.getTopPos() + (bubble.getHeight() - burstFrames.get(0).getHeight()) / 2;

        // Queue a new burst animation at that position
		bursts.add(new BubblePopBurst(burstX, burstY, burstFrames, bursts));
	}

    /**
     * Update all the bubbles.
     */
	public void updateBubbles() {
		// A null bubble list is allowed. The size is read again on each pass.
		for (int i = 0; getBubbles() != null && i < getBubbles().size(); i++) {
            BubblePopButton bubble = getBubbles().get(i);
            bubble.update();
        }
	}

    /**
     * Returns the bubbles.
     * @return Returns the bubbles.
     */
	public List<BubblePopButton> getBubbles() {
		return bubbles;
	}

    /**
     * Sets the bubbles.
     * @param bubbles The bubble list.
     */
	public void setBubbles(List<BubblePopButton> bubbles) {
		this.bubbles = bubbles;
	}

    /**
     * Draws the associated game elements.
     * @param g The canvas to use to draw the data.
     */
	public void drawBubbles(Canvas g){
		for (int i = 0; getBubbles() != null && i < getBubbles().size(); i++) {
            BubblePopButton bubble = getBubbles().get(i);
            if (bubble != null)
                bubble.drawBubble(g);
		}

		// A burst may remove itself during draw. The next burst then shifts into that index and is
		// skipped until the following call.
		for (int i = 0; bursts != null && i < bursts.size(); i++) {
            BubblePopBurst burst = bursts.get(i);
            if (burst != null)
                burst.draw(g, null);
        }
	}
}
