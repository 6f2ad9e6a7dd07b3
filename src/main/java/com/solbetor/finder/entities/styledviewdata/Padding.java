package com.solbetor.finder.entities.styledviewdata;

/** The padding of a styled view, in dp. */
public class Padding extends Inset {
}
