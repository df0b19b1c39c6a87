// Stand-in for Huawei update SDK (com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo): an update on offer
// (the stand-in never offers one).
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

public class ApkUpgradeInfo implements Serializable {
}
