/*
 * Mutable record linking an address to a UUID whose kind is set by type (TYPE_SERVICE or
 * TYPE_CHARACTER), plus a second UUID held in service.
 */
package com.beldetor.detection.ycjc.data.entity;

import java.util.UUID;

public class DetailItem {

    public static final int TYPE_SERVICE = 0;
    public static final int TYPE_CHARACTER = 1;

    public String address;
    public int type;
    public UUID uuid;
    public UUID service;

    public DetailItem() {
    }

    public DetailItem(String address, int type, UUID uuid, UUID service) {
        this.address = address;
        this.type = type;
        this.uuid = uuid;
        this.service = service;
    }
}
