/*
 * 服务端替身（stand-in）：银行后台拿不到，这里只是本机上的一个替身，供应用和测试使用。
 */
package stubserver;

import java.io.IOException;

/**
 * 一账通 SSO 之后的银行网页（管贷款、管财富及首页的贷款、财富快捷入口）的替身：
 * {@code GET /loanbankapp/ibp/...}（应用里的 https://portal.example/ibp/... 经 ServerSetting 指到这里）。
 * 真正的网页拿不到；这是一张朴素的页，调用应用的 JavaScript 桥（window.android）并把它返回的东西显示出来：
 * getSSOData、saveData/getData/remove、showSafeKeyboard/hideSafeKeyboard、ContactPicker、startAppModel、loginTimeOut
 * （付款页 PayWebViewActivity 的桥只有 quit，“退出”就调它）。
 */
final class BankPages {

    private BankPages() {
    }

    static void serve(Http req, String path) throws IOException {
        if (!"GET".equals(req.method) || !path.endsWith(".html")) {
            req.sendText(404, "not found: " + path);
            return;
        }
        // Every GET path ending in .html gets this same fixed page rather than a page of its own.
        // The path only appears in the 404 text. The page takes navigatorurl, userId and sec_data
        // from the location hash, so pages differ only in the title and values shown.
        req.send(200, "text/html; charset=UTF-8", PAGE.getBytes(Http.UTF8));
    }

    private static final String PAGE = "<!DOCTYPE html>\n"
            + "<html><head><meta charset=\"UTF-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
            + "<title>银行网页（替身）</title>"
            + "<style>body{font-family:sans-serif;color:#333;margin:12px}h3{color:#e8590c}"
            + "p{margin:6px 0}.v{color:#2a7de1;word-break:break-all}button{margin:4px 4px 4px 0}</style>"
            + "</head><body>\n"
            + "<h3 id=\"title\">银行网页（替身）</h3>\n"
            + "<p>这里是服务端替身提供的页面，真正的银行网页拿不到；它调用应用的接口并显示返回的内容。</p>\n"
            + "<p>页面：<span class=\"v\" id=\"page\"></span>　用户：<span class=\"v\" id=\"user\"></span></p>\n"
            + "<p>地址带来的 sec_data：<span class=\"v\" id=\"secUrl\"></span></p>\n"
            + "<p>getSSOData：<span class=\"v\" id=\"sso\">等待应用返回…</span></p>\n"
            + "<p>saveData/getData：<span class=\"v\" id=\"data\"></span></p>\n"
            + "<p>交易密码：<input id=\"pwd\" type=\"password\" readonly onclick=\"openKeyboard()\"></p>\n"
            + "<p>联系人：<span class=\"v\" id=\"contact\"></span></p>\n"
            + "<p><button onclick=\"openKeyboard()\">安全键盘</button>"
            + "<button onclick=\"android.hideSafeKeyboard('done','fail')\">收起键盘</button>"
            + "<button onclick=\"android.ContactPicker('onContact','fail')\">选择联系人</button></p>\n"
            + "<p><button onclick=\"android.startAppModel('ydsk')\">协议收款</button>"
            + "<button onclick=\"android.startAppModel('fkrgl')\">付款人管理</button>"
            + "<button onclick=\"android.startAppModel('szmx')\">收支明细</button></p>\n"
            + "<p><button onclick=\"android.remove('done','fail','lastVisit')\">清除保存的数据</button>"
            + "<button onclick=\"leave()\">退出</button></p>\n"
            + "<script>\n"
            + "var NAMES={loanmn:'管贷款',fortunemn:'管财富',loanqrymn:'贷款查询',loanpaymn:'还款',loanapplymn:'贷款申请',"
            + "transfermn:'还款转账',acctqrymn:'账户查询',inDepositmn:'智能存款',moneySumarize:'资金概览',financialmn:'理财产品'};\n"
            + "function param(name){var m=new RegExp('[/&]'+name+'=([^&]*)').exec(location.hash);"
            + "return m?decodeURIComponent(m[1]):'';}\n"
            + "function show(id,text){document.getElementById(id).textContent=text;}\n"
            + "function has(f){return !!window.android&&typeof android[f]=='function';}\n"
            + "function leave(){if(has('quit')){android.quit();}else{android.loginTimeOut();}}\n"
            + "function done(){}\nfunction fail(e){show('sso','失败：'+e);}\n"
            + "function onSSO(s){if(!s){show('sso','（空）');return;}"
            + "var o=typeof s=='string'?JSON.parse(s):s;show('sso','userId='+o.userId+'，sec_data='+o.sec_data);}\n"
            + "function onData(s){show('data',s?s:'（第一次来）');"
            + "android.saveData('done','fail','lastVisit',param('navigatorurl')+' '+new Date().toLocaleString());}\n"
            + "var typed='';\n"
            + "function onKey(k){typed=k=='del'?typed.substring(0,typed.length-1):typed+k;"
            + "document.getElementById('pwd').value=typed;}\n"
            + "function openKeyboard(){android.showSafeKeyboard('onKey','fail','2','300','false');}\n"
            + "function onContact(c){show('contact',c.name+' '+c.phone);}\n"
            + "var page=param('navigatorurl');\n"
            + "show('title',(NAMES[page]||page)+'（替身）');show('page',page);show('user',param('userId'));"
            + "show('secUrl',param('sec_data'));\n"
            + "if(has('getSSOData')){android.getSSOData('onSSO','fail');android.getData('onData','fail','lastVisit');}"
            + "else if(window.android){show('sso','（付款页：sec_data 已在地址里）');}"
            + "else{show('sso','不在应用里打开，没有 JavaScript 接口');}\n"
            + "</script></body></html>\n";
}
