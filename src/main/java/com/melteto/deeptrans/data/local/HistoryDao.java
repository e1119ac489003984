/*
 * Declares history record access: insert, queryById, queryRecent taking a limit, count,
 * updateFavorite with an id and a flag, deleteById and clearAll.
 */
package com.melteto.deeptrans.data.local;

import com.melteto.deeptrans.model.entity.HistoryEntity;

import java.util.List;

/**
 * 历史记录数据访问对象。
 */
public interface HistoryDao {
    long insert(HistoryEntity entity);

    HistoryEntity queryById(long id);

    List<HistoryEntity> queryRecent(int limit);

    int count();

    /** 更新收藏状态 */
    int updateFavorite(long id, boolean isFav);

    int deleteById(long id);

    int clearAll();
}
