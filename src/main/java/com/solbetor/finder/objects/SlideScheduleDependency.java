/*
 * Tags a slide schedule dependency with one of the Type values and maps that type to a fixed
 * integer index.
 */
package com.solbetor.finder.objects;

public class SlideScheduleDependency
{
    public enum Type
    {
        Unknown, MessageCount, Games, Favorites, Location, Loyalty, PromotionList
    }

    public Type type;

    public SlideScheduleDependency(Type type)
    {
        setType(type);
    }

    /**
     * Indices 0 to 6 follow the enum's declaration order but are written out, so reordering the
     * enum leaves them unchanged. Unknown falls to the default 0, and a null type throws
     * NullPointerException at the switch.
     */
    public static int typeToIndex(Type type)
    {
        switch(type)
        {
            case MessageCount:
                return 1;
            case Games:
                return 2;
            case Favorites:
                return 3;
            case Location:
                return 4;
            case Loyalty:
                return 5;
            case PromotionList:
                return 6;
            default:
                return 0;
        }
    }

    public Type getType()
    {
        return type;
    }

    public void setType(Type type)
    {
        this.type = type;
    }

    public int getTypeIndex()
    {
        return typeToIndex(getType());
    }
}
