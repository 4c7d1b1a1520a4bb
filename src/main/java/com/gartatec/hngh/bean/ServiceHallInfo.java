/*
 * Groups the service hall's common functions under one section name with its list of
 * ServiceHallDto entries; it has no @SerializedName annotations, so any JSON mapping uses the
 * field names as written.
 */
package com.gartatec.hngh.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 服务大厅常用功能实体类
 */
public class ServiceHallInfo implements Serializable {

    private String name;
    private List<ServiceHallDto> serviceHallDtos;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ServiceHallDto> getServiceHallDtos() {
        return serviceHallDtos;
    }

    public void setServiceHallDtos(List<ServiceHallDto> serviceHallDtos) {
        this.serviceHallDtos = serviceHallDtos;
    }

}
