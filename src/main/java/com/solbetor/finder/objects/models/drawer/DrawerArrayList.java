/*
 * Names a list type that holds drawer row models and adds no behavior of its own.
 */
package com.solbetor.finder.objects.models.drawer;

import java.util.ArrayList;

public class DrawerArrayList extends ArrayList<DrawerRowModel> {
    private static final long serialVersionUID = -8847255380985649891L;
}
