/*
 * Holds reel indexes and positions for three reels, both as separate fields and as lists built on
 * demand from those fields.
 */
package com.solbetor.finder.entities.games;

import java.util.ArrayList;
import java.util.List;

public class ReelState {

    private int reel1Index;
    private int reel2Index;
    private int reel3Index;

    private int reel1Position;
    private int reel2Position;
    private int reel3Position;

    private List<Integer> reelIndexes;
    private List<Integer> reelPositions;

    public int getReel1Index() {
        return reel1Index;
    }

    public void setReel1Index(int reel1Index) {
        this.reel1Index = reel1Index;
    }

    public int getReel2Index() {
        return reel2Index;
    }

    public void setReel2Index(int reel2Index) {
        this.reel2Index = reel2Index;
    }

    public int getReel3Index() {
        return reel3Index;
    }

    public void setReel3Index(int reel3Index) {
        this.reel3Index = reel3Index;
    }

    public int getReel1Position() {
        return reel1Position;
    }

    public void setReel1Position(int reel1Position) {
        this.reel1Position = reel1Position;
    }

    public int getReel2Position() {
        return reel2Position;
    }

    public void setReel2Position(int reel2Position) {
        this.reel2Position = reel2Position;
    }

    public int getReel3Position() {
        return reel3Position;
    }

    public void setReel3Position(int reel3Position) {
        this.reel3Position = reel3Position;
    }

    /**
     * Built once from the three index fields on the first call and then cached. With indexes 4, 0
     * and 7 it returns [4, 0, 7], and later setReel1Index calls leave that list unchanged.
     */
    public List<Integer> getReelIndexes() {
        if(this.reelIndexes == null) {
            this.reelIndexes = new ArrayList<Integer>();
            this.reelIndexes.add(reel1Index);
            this.reelIndexes.add(reel2Index);
            this.reelIndexes.add(reel3Index);
        }
        return reelIndexes;
    }

    /**
     * A list set here replaces the cached one and may hold any number of entries; the per-reel
     * fields are not updated from it.
     */
    public void setReelIndexes(List<Integer> reelIndexes) {
        this.reelIndexes = reelIndexes;
    }

    /**
     * Same lazy build as getReelIndexes, from the three position fields; the returned list is the
     * cached instance, so callers changing it change what later calls return.
     */
    public List<Integer> getReelPositions() {
        if(this.reelPositions == null) {
            this.reelPositions = new ArrayList<Integer>();
            this.reelPositions.add(reel1Position);
            this.reelPositions.add(reel2Position);
            this.reelPositions.add(reel3Position);
        }
        return reelPositions;
    }

    public void setReelPositions(List<Integer> reelPositions) {
        this.reelPositions = reelPositions;
    }
}
