/*
 * Splits a flat list of main screen buttons into grid rows. buildRows goes through the items one
 * row of columnCount at a time. When the item count leaves a short row, the stretch setting
 * decides the layout. Mode 0 puts the short row first and pads it with GONE copies of one item.
 * Modes 1 and 2 pad the final row with copies of the last item, GONE in mode 1 and INVISIBLE in
 * mode 2. The static trailingSlots records how many slots mode 0 padded and is reset on each call.
 */
package com.solbetor.finder.controllers.factories;

import android.content.Context;
import android.view.View;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.objects.models.MainScreenAdapterModel;
import com.solbetor.finder.objects.models.MainScreenRowModel;
import com.solbetor.finder.utils.GridHomeScreenUtils;

import java.util.ArrayList;

public abstract class MainScreenListFactory
{

    public MainScreenListFactory()
    {
    }

    /**
     * Copies the title, subtitle and icons, then sets the given visibility and marks the copy
     * selected. These copies are used only as padding.
     */
    private static MainScreenAdapterModel copyWithVisibility(MainScreenAdapterModel source, int visibility)
    {
        MainScreenAdapterModel copy = new MainScreenAdapterModel();
        copy.setTitle(source.getTitle());
        copy.setSubtitle(source.getSubtitle());
        copy.setIcon(source.getIcon());
        copy.setIconResId(source.getIconResId());
        copy.setVisibility(visibility);
        copy.setSelected(true);
        return copy;
    }

    /**
     * The column count comes from GridHomeScreenUtils for this item count, not from the
     * columnCount passed to buildRows. With 7 items over 3 columns the result is 1.
     */
    public static int computeRemainder(int i, Context context)
    {
        int j = GridHomeScreenUtils.getGridColumnCount(i, context);
        return i % j;
    }

    // Pads the row with copies of the given item up to the full column count
    private static void fillRow(int columnCount, int filled, MainScreenRowModel row, MainScreenAdapterModel item, int visibility)
    {
        for(int l = filled; l < columnCount; l++)
            row.addItem(copyWithVisibility(item, visibility));

    }

    private static boolean isLastIndex(int i, int j)
    {
        return i == j - 1;
    }

    /**
     * With remainder 2 and 3 columns, this is true only at index 1, which is remainder − 1. With
     * no remainder, or past the first row, it is true only at index 0.
     */
    private static boolean shouldSpanRow(int index, int remainder, int columnCount)
    {
        boolean span = false;
        if(remainder <= 0 || index >= columnCount)
            span = index == 0;
        else
        if(index == remainder - 1)
            span = true;
        return span;
    }

    public static ArrayList<MainScreenRowModel> buildRows(ArrayList<MainScreenAdapterModel> items, int columnCount, Context context)
    {
        GBApplication app = GBApplication.getInstance();
        ArrayList<MainScreenRowModel> rows = new ArrayList<>();
        int itemCount = items.size();
        int remainder = computeRemainder(items.size(), context);
        trailingSlots = 0;
        for(int rowStart = 0; rowStart < itemCount; rowStart += columnCount)
        {
            MainScreenRowModel row = new MainScreenRowModel();
            for(int column = 0; column < columnCount; column++)
            {
                int index = rowStart + column;
                if(index > itemCount - 1)
                    break;
                // A full grid, or mode 2 with any item but the last, adds the item as it is.
                if(remainder == 0 || app.getSettings().getMainScreenStretchButton() == 2 && !isLastIndex(index, itemCount))
                {
                    row.addItem(items.get(index));
                    continue;
                }
                if(app.getSettings().getMainScreenStretchButton() == 0)
                {
                    if(shouldSpanRow(index, remainder, columnCount))
                    {
                        int emptySlots = columnCount - remainder;
                        // Example with 5 items and 3 columns, when the grid also reports 3
                        // columns: the first row holds items 0 and 1 plus a GONE copy of 1, and
                        // rowStart becomes −1. The next row then starts at item 2, so the
                        // remaining rows are full and no item is skipped.
                        rowStart -= emptySlots;
                        row.addItem(items.get(index));
                        trailingSlots = emptySlots;
                        fillRow(columnCount, remainder, row, items.get(index), View.GONE);
                        break;
                    }
                    row.addItem(items.get(index));
                    continue;
                }
                if(app.getSettings().getMainScreenStretchButton() == 1 && isLastIndex(index, itemCount))
                {
                    row.addItem(items.get(index));
                    // (index + 1) % columnCount is how many slots the last row already holds. For
                    // 5 items over 3 columns it is 2, so one GONE copy is added.
                    fillRow(columnCount, (index + 1) % columnCount, row, items.get(index), View.GONE);
                    break;
                }
                if(app.getSettings().getMainScreenStretchButton() == 2 && isLastIndex(index, itemCount))
                {
                    row.addItem(items.get(index));
                    fillRow(columnCount, (index + 1) % columnCount, row, items.get(index), View.INVISIBLE);
                    break;
                }
                // Any other stretch value adds the item without padding.
                row.addItem(items.get(index));
            }

            rows.add(row);
        }

        return rows;
    }

    /**
     * Public and static, so it is shared by all callers and overwritten on each buildRows call. It
     * stays 0 unless mode 0 pads a row.
     */
    public static int trailingSlots;
}
