/*
 * Carries a Slides object and a MessageCount in one BasePayload response; both are nullable
 * references passed through the plain accessors without copying.
 */
package com.solbetor.finder.entities.queries.responses.payloads;

import com.solbetor.finder.entities.messages.MessageCount;
import com.solbetor.finder.entities.slides.Slides;

public class SlidesPayload  extends BasePayload {


    private Slides slides;
    private MessageCount messageCount;


    public Slides getSlides() {
        return slides;
    }

    public void setSlides(Slides slides) {
        this.slides = slides;
    }

    public MessageCount getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(MessageCount messageCount) {
        this.messageCount = messageCount;
    }
}
