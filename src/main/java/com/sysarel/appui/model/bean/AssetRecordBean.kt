/*
 * A class without properties or methods; an instance holds no data.
 */
package com.sysarel.appui.model.bean

class AssetRecordBean
