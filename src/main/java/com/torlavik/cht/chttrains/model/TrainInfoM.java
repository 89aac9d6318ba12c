/*
 * Wraps one list item that is either a train entry carrying a QueryLeftNewDTO or another item
 * kind, told apart by type.
 */
package com.torlavik.cht.chttrains.model;

import java.io.Serializable;

public class TrainInfoM implements Serializable {
    public static int TRAIN_TYPE = 0;
    public static int SEND_THOUGHT_TYPE = 1;
    private QueryLeftNewDTO queryLeftNewDTO;
    private int type;

    public TrainInfoM() {
    }

    public QueryLeftNewDTO getQueryLeftNewDTO() {
        return queryLeftNewDTO;
    }

    public int getType() {
        return type;
    }

    public void setQueryLeftNewDTO(QueryLeftNewDTO queryLeftNewDTO) {
        this.queryLeftNewDTO = queryLeftNewDTO;
    }

    public void setType(int type) {
        this.type = type;
    }

    public TrainInfoM(int type) {
        this.type = type;
    }

    /**
     * Leaves type at 0, which equals TRAIN_TYPE. The int constructor instead leaves the DTO null.
     */
    public TrainInfoM(QueryLeftNewDTO queryLeftNewDTO) {
        this.queryLeftNewDTO = queryLeftNewDTO;
    }
}
