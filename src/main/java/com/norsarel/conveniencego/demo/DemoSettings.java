package com.norsarel.conveniencego.demo;

public class DemoSettings {
    private boolean enabled;
    private int duration;
    private String price;
    private String volume;
    private boolean flag;

    public DemoSettings setFlag(boolean flag) {
        this.flag = flag;
        return this;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public DemoSettings setEnabled(boolean b) {
        this.enabled = b;
        return this;
    }


    public int getDuration() {
        return duration;
    }

    public String getPrice() {
        return price;
    }

    public String getVolume() {
        return volume;
    }

    public DemoSettings setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public DemoSettings setPrice(String price ) {
        this.price = price;
        return this;
    }

    public DemoSettings setVolume(String volume) {
        this.volume = volume;
        return this;
    }
}
