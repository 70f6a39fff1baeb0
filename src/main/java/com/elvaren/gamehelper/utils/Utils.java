/*
 * Builds the app-wide AppViewModel, stores it in BaseApp, then reads the game package list and
 * scans those games into it.
 */
package com.elvaren.gamehelper.utils;

import androidx.lifecycle.ViewModelProvider;

import com.elvaren.gamehelper.AppViewModel;
import com.elvaren.gamehelper.base.BaseApp;

import java.util.List;

public class Utils {

    public static void initAppViewModel() {
        try {
            // 初始化 ViewModel用来存放各种数据
            BaseApp.mAppViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(BaseApp.sApplication).create(AppViewModel.class);
            // 初始化数据 1、读取游戏包名列表
            List<String> pkgList = BaseApp.mAppViewModel.readGamePkgList();
            // 2、扫描并添加这些游戏
            BaseApp.mAppViewModel.scanAndAddGames(pkgList);
        } catch (Exception e) {
            // Any failure is only printed; if create threw, mAppViewModel keeps its earlier value
            // and no scan runs.
            e.printStackTrace();
        }
    }
}
