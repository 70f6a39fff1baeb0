/*
 * Reads and writes white-list entries, looking one up by name and package together.
 */
package com.elvaren.gamehelper.orm.dao;

import com.elvaren.gamehelper.orm.entity.WhiteListEntity;

import java.util.List;

/**
 * Implemented by WhiteListDao_Impl, which AppDataBase hands out.
 */
public interface WhiteListDao {

    long insert(WhiteListEntity whiteListEntity);

    int update(WhiteListEntity whiteListEntity);

    List<WhiteListEntity> readWhiteList();

    WhiteListEntity readByName(String name, String pkg);
}
