/*
 * Room access to t_common_text, the user's frequently used texts: insert, count a use, delete one
 * or all, and read them most used first.
 */
package com.melteto.deeptrans.data.local;

import com.melteto.deeptrans.model.entity.CommonTextEntity;

import java.util.List;

public interface CommonTextDao {
    long insert(CommonTextEntity entity);

    int incrementUseCount(long id, long now);

    int deleteById(long id);

    int clearAll();

    List<CommonTextEntity> queryAll();

    List<CommonTextEntity> queryTop(int limit);
}
