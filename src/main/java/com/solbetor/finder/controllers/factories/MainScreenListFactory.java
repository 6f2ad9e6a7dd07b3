package com.solbetor.finder.controllers.factories;

import android.content.Context;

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

    private static MainScreenAdapterModel copyWithType(MainScreenAdapterModel mainscreenadaptermodel, int i)
    {
        MainScreenAdapterModel mainscreenadaptermodel1 = new MainScreenAdapterModel();
        mainscreenadaptermodel1.setTitle(mainscreenadaptermodel.getTitle());
        mainscreenadaptermodel1.setSubtitle(mainscreenadaptermodel.getSubtitle());
        mainscreenadaptermodel1.setIcon(mainscreenadaptermodel.getIcon());
        mainscreenadaptermodel1.setIconResId(mainscreenadaptermodel.getIconResId());
        mainscreenadaptermodel1.setBadgeCount(i);
        mainscreenadaptermodel1.setSelected(true);
        return mainscreenadaptermodel1;
    }

    public static int computeRemainder(int i, Context context)
    {
        int j = GridHomeScreenUtils.getGridColumnCount(i, context);
        return i % j;
    }

    // Pads the row with copies of the given item up to the full column count
    private static void fillRow(int i, int j, MainScreenRowModel mainscreenrowmodel, MainScreenAdapterModel mainscreenadaptermodel, int k)
    {
        for(int l = j; l < i; l++)
            mainscreenrowmodel.addItem(copyWithType(mainscreenadaptermodel, k));

    }

    private static boolean isLastIndex(int i, int j)
    {
        return i == j - 1;
    }

    private static boolean shouldSpanRow(int i, int j, int k)
    {
        boolean flag = false;
        if(j <= 0 || i >= k)
            flag = i == 0;
        else
        if(i == j - 1)
            flag = true;
        return flag;
    }

    public static ArrayList<MainScreenRowModel> buildRows(ArrayList<MainScreenAdapterModel> arraylist, int i, Context context)
    {
        GBApplication gbapplication = GBApplication.getInstance();
        ArrayList<MainScreenRowModel> arraylist1 = new ArrayList<>();
        int j = arraylist.size();
        int k = computeRemainder(arraylist.size(), context);
        trailingSlots = 0;
        for(int l = 0; l < j; l += i)
        {
            MainScreenRowModel mainscreenrowmodel = new MainScreenRowModel();
            for(int i1 = 0; i1 < i; i1++)
            {
                int j1 = l + i1;
                if(j1 > j - 1)
                    break;
                if(k == 0 || gbapplication.getSettings().getMainScreenStretchButton() == 2 && !isLastIndex(j1, j))
                {
                    mainscreenrowmodel.addItem(arraylist.get(j1));
                    continue;
                }
                if(gbapplication.getSettings().getMainScreenStretchButton() == 0)
                {
                    if(shouldSpanRow(j1, k, i))
                    {
                        int k1 = i - k;
                        l -= k1;
                        mainscreenrowmodel.addItem(arraylist.get(j1));
                        trailingSlots = k1;
                        fillRow(i, k, mainscreenrowmodel, arraylist.get(j1), 8);
                        break;
                    }
                    mainscreenrowmodel.addItem(arraylist.get(j1));
                    continue;
                }
                if(gbapplication.getSettings().getMainScreenStretchButton() == 1 && isLastIndex(j1, j))
                {
                    mainscreenrowmodel.addItem(arraylist.get(j1));
                    fillRow(i, (j1 + 1) % i, mainscreenrowmodel, arraylist.get(j1), 8);
                    break;
                }
                if(gbapplication.getSettings().getMainScreenStretchButton() == 2 && isLastIndex(j1, j))
                {
                    mainscreenrowmodel.addItem(arraylist.get(j1));
                    fillRow(i, (j1 + 1) % i, mainscreenrowmodel, arraylist.get(j1), 4);
                    break;
                }
                mainscreenrowmodel.addItem(arraylist.get(j1));
            }

            arraylist1.add(mainscreenrowmodel);
        }

        return arraylist1;
    }

    public static int trailingSlots;
}
