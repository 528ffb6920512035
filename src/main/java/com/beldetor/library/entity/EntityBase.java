package com.beldetor.library.entity;

import org.xutils.db.annotation.Column;

import java.io.Serializable;

/**
 * Base of the entities kept in the xUtils database: the row id that every table needs.
 */
public class EntityBase implements Serializable {
    @Column(name = "id", isId = true, autoGen = true)
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
