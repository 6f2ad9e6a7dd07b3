/*
 * Carries a Slides object. The constructor stores it through setSlides, so the value can still be
 * replaced after construction.
 */
package com.solbetor.finder.objects.models.events;

import com.solbetor.finder.entities.slides.Slides;

public class InitSlidesEvent {

    private Slides slides;

    public InitSlidesEvent(Slides slides) {
        this.setSlides(slides);
    }

    public Slides getSlides() {
        return slides;
    }

    public void setSlides(Slides slides) {
        this.slides = slides;
    }

}
