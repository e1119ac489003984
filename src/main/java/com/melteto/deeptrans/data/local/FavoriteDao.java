/*
 * Declares favorite record access: insert, queryAll, count, countBySource matching source text and
 * mode, deleteById and clearAll.
 */
package com.melteto.deeptrans.data.local;

import com.melteto.deeptrans.model.entity.FavoriteEntity;

import java.util.List;

/**
 * 收藏数据访问对象。
 */
public interface FavoriteDao {
    long insert(FavoriteEntity entity);

    List<FavoriteEntity> queryAll();

    int count();

    int countBySource(String sourceText, String mode);

    int deleteById(long id);

    int clearAll();
}
