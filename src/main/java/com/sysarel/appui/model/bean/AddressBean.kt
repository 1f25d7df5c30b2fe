/*
 * Data holder whose addressId is non-null and whose other three fields are nullable.
 */
package com.sysarel.appui.model.bean

data class AddressBean(val addressId: String, val userName: String?, val userPhone: String?, val address: String?)
