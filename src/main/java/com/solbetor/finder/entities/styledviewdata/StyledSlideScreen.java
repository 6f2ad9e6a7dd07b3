/*
 * A StyledView subtype that adds no fields or behaviour of its own.
 */
package com.solbetor.finder.entities.styledviewdata;

public class StyledSlideScreen extends StyledView {}
