/*
 * Calls view models and suspend request functions against the in-process backend, then checks both
 * their LiveData results and the changes they make. Each test creates its own user by cloning the
 * second seed user in the backend's db under a random phone, so balances, orders and feedback
 * never carry over between tests. get clears a LiveData, runs the call, and waits until a value
 * arrives. Assertions then chain one call's output, such as a new goods or order id, into the next
 * call.
 */
package com.sysarel.appui.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import backend.Backend
import com.google.gson.JsonObject
import com.netease.nim.zjdsp.TestApp
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ViewModelCallsTest {
    /**
     * Reads the backend's private db field by reflection on every access and returns the live
     * object, so changes made through it reach the server's data.
     */
    private val db get() = Backend::class.java.getDeclaredField("db").apply { isAccessible = true }.get(TestApp.backend) as JsonObject

    /** A new user copied from seed user u2 (owner of shop s2), logged in unless said. */
    private fun fresh(login: Boolean = true): String {
        // "137" plus eight random digits gives an eleven-digit phone.
        val phone = "137" + (10000000..99999999).random()
        // Holds the backend's monitor while appending to the users array.
        synchronized(TestApp.backend) {
            // Index 1 is the second seed user. The deep copy keeps the seed record itself
            // unchanged.
            db.getAsJsonArray("users").add(db.getAsJsonArray("users")[1].asJsonObject.deepCopy().apply {
                // The ids are derived from the phone, so other tests can rebuild them. wallet
                // sends a transfer to the invite code X plus phone and expects the pay URL to end
                // in x plus phone.
                for ((k, v) in listOf("customerId" to "x$phone", "customerPhone" to phone, "inviteCode" to "X$phone", "agentId" to "", "trueName" to "")) addProperty(k, v)
                // The starting balances behind the wallet sums: 1000 money, 10 coins, 100 warrant
                // coins, 3 auth attempts.
                for ((k, v) in listOf("rmbNum" to 1000, "coinNum" to 10, "warrantCoin" to 100, "authTimes" to 3, "aliAuth" to 1)) addProperty(k, v)
            })
        }
        if (login) TestApp.login(phone)
        return phone
    }

    /**
     * The LiveData is reset before the call, so a value left by an earlier call cannot satisfy the
     * wait. The caller gets the first value set after go runs.
     */
    private fun <T> get(d: MutableLiveData<T>, go: () -> Unit): T {
        d.value = null
        go()
        assertTrue(TestApp.waitUntil { d.value != null })
        return d.value!!
    }

    @Test // J135
    fun common() {
        fresh()
        val vm = CommonViewModel()
        assertEquals("添加好友成功", get(vm.addFriendResult) { vm.addFriend("u1") }.msg)
        // Adding the same friend twice must be refused the second time.
        assertEquals("你们已经是好友了", get(vm.addFriendResult) { vm.addFriend("u1") }.msg)
        assertEquals("0.5", get(vm.configData) { vm.getConfig("1") }.data)
        // Lists page 1 of the user's shop goods filtered by the second argument. g3 is expected
        // under 2 but not under 1.
        val ids = { t: Int -> get(vm.myShopProductsData) { vm.selectMyShopGoods(1, t) }.data!!.records.map { it.goodsId } }
        assertTrue("g3" in ids(2))
        assertFalse("g3" in ids(1))
    }

    @Test // J136
    fun business() {
        fresh()
        val vm = BusinessViewModel()
        val c = CommonViewModel()
        // Publishing a good returns the new goods id in data. The steps below edit it, put it on
        // sale, and delete it by that id.
        val id = get(vm.pushGoodResult) { vm.pushGood(hashMapOf("shopId" to "s2", "goodsName" to "包", "goodsPrice" to "8")) }.data as String
        assertEquals("修改成功", get(vm.pushGoodResult) { vm.editGood(hashMapOf("goodsId" to id, "goodsName" to "新包")) }.msg)
        // Only after the "1" status call does the renamed good appear in the status-2 list read
        // through CommonViewModel.
        assertEquals("上架成功", get(vm.delGoodsResult) { vm.upGood(id, "1") }.msg)
        val onSale = { get(c.myShopProductsData) { c.selectMyShopGoods(1, 2) }.data!!.records.map { it.goodsName } }
        assertTrue("新包" in onSale())
        assertEquals("删除成功", get(vm.delGoodsResult) { vm.delGood(id) }.msg)
        assertFalse("新包" in onSale())
        assertEquals(2, get(vm.businessTypeData) { vm.getBussinessTypes() }.size)
        assertEquals("申请已提交，请等待审核", get(vm.applyAgentResult) {
            vm.applyAgent(1, "440000", "广东省", "440300", "深圳市", "440305", "南山区", "科技园")
        }.msg)
    }

    @Test // J137
    fun orders() {
        fresh()
        val vm = GoodViewModel()
        // This result is the order id itself, not a wrapper with data.
        val id = get(vm.createOrderResult) { vm.createOrder("g3", "a1", "2", "g3-1", "123456") } as String
        // Lists page 1 of seller orders with status s. The new order is expected under 2, and
        // after shipping under 3.
        val list = { s: Int -> get(vm.myOrderListData) { vm.getBusinessOrderList(s, 1) }.data!!.records.map { it.orderId } }
        assertTrue(id in list(2))
        assertEquals("发货成功", get(vm.cancleOrderData) { vm.deliveryOrder(id, "SF1") }.msg)
        assertTrue(id in list(3))
        assertTrue("g3" in get(vm.goodListData) { vm.getGoodList(mapOf("classifyId" to "c3")) }.map { it.goodsId })
        assertEquals(0, get(vm.goodListData) { vm.getGoodList(mapOf("goodsName" to "无此商品")) }.size)
    }

    @Test // J138
    fun profile() {
        fresh()
        val vm = MineViewModel()
        assertEquals("修改成功", get(vm.modifyUserInfoResult) { vm.modifyUserInfo(mapOf("customerName" to "新名")) }.msg)
        assertEquals("新名", get(vm.userInfoData) { vm.getUserInfo() }.customerName)
        assertNotNull(get(vm.helpListData) { vm.getHelpList() })
        assertNotNull(get(vm.ruleData) { vm.selectRule("1") })
        // The fresh user starts with no feedback, so one submission brings the count from 0 to 1.
        assertEquals(0, get(vm.feedbackRecordData) { vm.getFeedbackRegords(1) }.size)
        get(vm.feedbackResult) { vm.addFeedback("好", 1, "") }
        assertEquals(1, get(vm.feedbackRecordData) { vm.getFeedbackRegords(1) }.size)
    }

    @Test // J139
    fun node() {
        fresh()
        val vm = MineViewModel()
        assertEquals(1, get(vm.nodeListData) { vm.selectNodeList() }.size)
        // A wrong payment password is refused before the correct one succeeds.
        assertEquals("支付密码错误", get(vm.applyNodeData) { vm.applyNode("n1", "000000") }.msg)
        assertEquals("申请成功", get(vm.applyNodeData) { vm.applyNode("n1", "123456") }.msg)
        assertEquals(0.7, get(vm.interestMoneyData) { vm.selectInterestMoney() }.data as Double, 1e-9)
        assertEquals(0, get(vm.agentInfoData) { vm.getAgentInfo() }.code)
    }

    @Test // J140
    fun wallet() {
        // The recipient is created without logging in. The second call then logs in as the sender.
        val to = fresh(false)
        val me = fresh()
        val vm = MineViewModel()
        assertEquals("提现申请已提交", get(vm.cashResult) { vm.pushCash("100", "123456") }.msg)
        assertEquals("转赠成功", get(vm.exchangeRresult) { vm.exchange(1, "2", to, "123456") }.msg)
        assertEquals("转赠成功", get(vm.exchangeRresult) { vm.exchangeCode(2, "3", "X$to", "123456") }.msg)
        // 1000 - 100 withdrawn = 900 money. 10 - 2 transferred = 8 coins. 100 - 3 = 97 warrant
        // coins. The asset list then holds those three records.
        assertEquals(listOf(900.0, 8.0, 97.0), get(vm.userAccountData) { vm.getAccountBean() }.run { listOf(rmbNum, coinNum, warrantCoin) })
        assertEquals(3, get(vm.assetRecordsData) { vm.getAssetRecordsList("0", 1) }.data!!.records.size)
        assertTrue((get(vm.payUrlData) { vm.getPayUrl() }.data as String).endsWith("pay/x$me"))
        assertEquals("保存成功", get(vm.pushPayWayData) { vm.pushPayWay(hashMapOf("payType" to "2", "payAccount" to "a@b")) }.msg)
        assertEquals("a@b", get(vm.payWayListData) { vm.getPayWayData() }.single().payAccount)
        assertNotNull(get(vm.collectionInfoData) { vm.getCollectionInfo("T1") })
    }

    @Test // J141
    fun realName() {
        fresh()
        val vm = MineViewModel()
        // Empty name and id fields are refused with a prompt.
        assertEquals("请输入姓名和身份证号", get(vm.authTruenameData) { vm.authTruename("", "", "", "", "") }.msg)
        assertEquals("提交成功", get(vm.authTruenameData) { vm.authTruename("王五", "110101199003070022", "工行", "6222", "北京") }.msg)
        assertEquals("王五", get(vm.userInfoData) { vm.getUserInfo() }.trueName)
    }

    @Test // J142
    fun requests() {
        fresh()
        // runBlocking lets the suspend request functions be called directly from the test.
        runBlocking {
            // Before submission the status is "0" and 3 attempts remain, the count set on the
            // clone. After one submission the status is "1" and 2 attempts remain.
            assertEquals(listOf("0", 3), listOf(requestAliAuthStatus().data, requestBeforeAuth().data))
            // The return URL must appear form-encoded at the end of the auth URL.
            assertTrue(requestPushAuth("王五", "110101199003070022", "app://r").data!!.endsWith("returnUrl=app%3A%2F%2Fr"))
            assertEquals(listOf("1", 2), listOf(requestAliAuthStatus().data, requestBeforeAuth().data))
            assertEquals("ZJ0001", requestBeInvite().data)
            assertEquals("升级成功", requestUpgradePartner("p1", 440305, "123456").msg)
            assertEquals(1, requestAssetRecords("rmbNum", 1).data!!.records.size)
        }
    }
}
