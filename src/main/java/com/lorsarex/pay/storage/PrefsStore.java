/*
 * Keeps app state in Android SharedPreferences: a remember-password flag, saved credentials, the
 * login, rate, company and branch-config objects as Gson JSON, and a push-message list for each
 * account. One shared instance comes from getInstance, and every method reopens its own
 * preferences file into the shared preferences field before use, so that field only reflects the
 * last file touched. Message methods read the saved username through getAccount and use it as the
 * file name, so the list they touch follows whatever account saveAccount stored last. Writes use
 * commit, which saves synchronously and returns a result that is ignored here.
 */
package com.lorsarex.pay.storage;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorsarex.pay.bean.BranchRataConfigData;
import com.lorsarex.pay.bean.CompanyData;
import com.lorsarex.pay.bean.LoginData;
import com.lorsarex.pay.bean.PushMessage;
import com.lorsarex.pay.bean.RateData;
import com.lorsarex.pay.util.Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PrefsStore {

    /**
     * Reassigned by each method to the file it works on and always set before being read within
     * that same method.
     */
    private SharedPreferences preferences;
    private Context context;

    private static PrefsStore instance = null;

    private PrefsStore(Context context) {
        this.context = context;
    }

    /**
     * Creates the shared instance on first call and keeps the context given then; later calls
     * return that instance and their context argument has no effect.
     */
    public static PrefsStore getInstance(Context context) {
        if (instance == null) {
            synchronized (PrefsStore.class) {
                if (instance == null) {
                    synchronized (PrefsStore.class) {
                        instance = new PrefsStore(context);
                    }
                }
            }
        }
        return instance;
    }



    /***
     * 是否记住密码
     */
    public void setKeepPassword(boolean isKeep) {
        // The flag lives in its own file, and the same name serves as both file name and key.
        preferences = context.getSharedPreferences("is_keep_password", Activity.MODE_PRIVATE);
        preferences.edit().putBoolean("is_keep_password", isKeep).commit();
    }

    public boolean isKeepPassword() {
        preferences = context.getSharedPreferences("is_keep_password", Activity.MODE_PRIVATE);
        // Reads false until setKeepPassword has stored a value.
        return preferences.getBoolean("is_keep_password", false);
    }

    /**
     * 保存账号和密码
     *
     * @param accout
     * @param password
     * @param pswlenth 密码的长度
     */
    public void saveAccount(String accout, String password, String pswlenth) {
        // All three values go through one editor and one commit, so a later getAccount sees them
        // as a matching set.
        preferences = context.getSharedPreferences(
                "account_info", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("username", accout);
        editor.putString("pswlenth", pswlenth);
        editor.putString("password", password);
        editor.commit();
    }
    /**
     * 返回保存账号密码的key ,username 账号,password:密码,pswlenth密码长度
     */
    public HashMap<String, String> getAccount() {
        // Builds a new map on each call, so changing it never touches storage; missing entries
        // fall back to the defaults given below, with pswlenth falling back to "0".
        HashMap<String, String> map = new HashMap<String, String>();
        preferences = context.getSharedPreferences("account_info", Activity.MODE_PRIVATE);
        map.put("username", preferences.getString("username", ""));
        map.put("password", preferences.getString("password", ""));
        map.put("pswlenth", preferences.getString("pswlenth", "0"));
        return map;
    }


    /**
     * 保存登录后返回的数据
     *
     * @param loginData
     */
    public void saveLoginData(LoginData loginData) {
        // Turns the whole object, profile included, into JSON under key user_info in the user_info
        // file; each save replaces the one before.
        Type type = new TypeToken<LoginData>() {
        }.getType();
        String str = new Gson().toJson(loginData, type);
        preferences = context.getSharedPreferences("user_info", Activity.MODE_PRIVATE);
        preferences.edit().putString("user_info", str).commit();

    }

    /**
     * 获取登录后保存的数据
     */
    public LoginData getLoginData() {
        preferences = context.getSharedPreferences("user_info", Activity.MODE_PRIVATE);
        Type type = new TypeToken<LoginData>() {
        }.getType();
        Gson gson = new Gson();
        String str = preferences.getString("user_info", "");
        // A missing entry reads back as null rather than an empty object, so callers must check
        // before using the token.
        LoginData data = "".equals(str) ? null : gson.fromJson(str, type);
        return data;
    }

    /**
     * 清空用户信息
     */
    public void clearLoginData() {
        preferences = context.getSharedPreferences("user_info", Activity.MODE_PRIVATE);
        // Clears every key in user_info, not just the one saveLoginData writes; account_info and
        // the message files are left alone, so saved credentials and messages remain.
        preferences.edit().clear().commit();
    }

    /**
     * 保存费率等级JSON
     *
     * @param userBean
     */
    public void saveRateData(RateData userBean) {
        // Stores the rate list as JSON under levelfree, replacing any earlier copy.
        Type type = new TypeToken<RateData>() {
        }.getType();
        String str = new Gson().toJson(userBean, type);
        preferences = context.getSharedPreferences("levelfree", Activity.MODE_PRIVATE);
        preferences.edit().putString("levelfree", str).commit();
    }

    /**
     * 获取费率等级JSON
     */
    public RateData getRateData() {
        Gson gson = new Gson();
        Type type = new TypeToken<RateData>() {
        }.getType();
        preferences = context.getSharedPreferences("levelfree", Activity.MODE_PRIVATE);
        String str = preferences.getString("levelfree", null);
        // Here null marks a missing entry, unlike getLoginData, and it is passed through so an
        // absent entry returns null.
        RateData ud = str != null ? gson.fromJson(str, type) : null;
        return ud;
    }




    /**
     * 添加推送消息
     *
     * @param content
     * @param title
     * @param type
     */
    public void addMessage(String content, String title, int type, int no_id) {
        // Builds a new unread message, gives it an id one above the current head message, puts it
        // at the front and rewrites the whole list to storage.
        HashMap<String, String> map = getAccount();
        ArrayList<PushMessage> list = getMessages();
        if (null == list) {
            list = new ArrayList<PushMessage>();
        }
        // 保存消息
        PushMessage mpm = new PushMessage();
        mpm.setContent(content);
        mpm.setRead(false);
        mpm.setTitle(title);
        mpm.setType(type);
        mpm.setNo_id(no_id);
        // Ids count up from the head: an empty list starts at "0", and a head id of "4" gives "5".
        // This assumes index 0 holds the highest id, and the head id must parse as an int or
        // parseInt throws.
        if (list.size() == 0) {
            mpm.setId("" + 0);
        } else {
            mpm.setId("" + (Integer.parseInt(list.get(0).getId()) + 1));
        }
        // Keeps the time in whole seconds by integer division, for example 12345678 ms becomes
        // "12345".
        mpm.setAddtime("" + System.currentTimeMillis() / 1000);

        // Putting the message at index 0 keeps the list newest first, which the id rule above and
        // getMessageByNoId depend on.
        list.add(0, mpm);
        Gson gSon = new Gson();
        Type tp = new TypeToken<ArrayList<PushMessage>>() {
        }.getType();
        // The list is saved in the file named after the saved username, under key shoulem_message.
        preferences = context.getSharedPreferences(map.get("username"), Activity.MODE_PRIVATE);
        String messgae = gSon.toJson(list, tp);
        Logger.info("messgae:" + messgae);
        preferences.edit().putString("shoulem_message", messgae).commit();

    }

    /**
     * 根据消息ID删除消息
     *
     * @param keysList
     */
    public void removeMessages(ArrayList<Integer> keysList) {
        // For each requested id, gathers every stored message whose parsed id matches, then
        // removes them all in one step after the loops, so indexes stay stable during the scan.
        // Ids with no match are ignored, and a repeated id only gathers the same object twice,
        // which removeAll handles. When nothing is stored, nothing is written.
        HashMap<String, String> map = getAccount();
        ArrayList<PushMessage> list = getMessages();//获取所有的消息
        ArrayList<PushMessage> tempList = new ArrayList<PushMessage>();//保存要删除的内容
        if (list != null) {
            for (int j = 0; j < keysList.size(); j++) {
                for (int i = 0; i < list.size(); i++) {
                    Logger.info("pro id="+Integer.parseInt(list.get(i).getId())+",back id="+String.valueOf(keysList.get(j)));
                    // The Integer from keysList is unboxed here, so this compares numbers, not
                    // references.
                    if (Integer.parseInt(list.get(i).getId()) == keysList.get(j)) {
                        tempList.add(list.get(i));
                    }
                }
            }
            list.removeAll(tempList);
            Logger.info("size ss:" + list.size());
            Gson gSon = new Gson();
            Type tp = new TypeToken<ArrayList<PushMessage>>() {
            }.getType();
            String messgae = gSon.toJson(list, tp);
            preferences = context.getSharedPreferences(map.get("username"), Activity.MODE_PRIVATE);
            preferences.edit().putString("shoulem_message", messgae).commit();
        }
    }

    /**
     * 保存消息列表
     */
    public void saveMessages(List<PushMessage> list) {
        // Replaces the stored list as a whole, in the order given; addMessage later takes the next
        // id from whatever element is first.
        HashMap<String, String> map = getAccount();
        Gson gSon = new Gson();
        Type tp = new TypeToken<ArrayList<PushMessage>>() {
        }.getType();
        String messgae = gSon.toJson(list, tp);
        preferences = context.getSharedPreferences(map.get("username"), Activity.MODE_PRIVATE);
        preferences.edit().putString("shoulem_message", messgae).commit();
    }

    /**
     * 获取所有的推送消息
     */
    public ArrayList<PushMessage> getMessages() {
        // Returns null rather than an empty list when nothing is stored, which addMessage and the
        // other readers check for.
        HashMap<String, String> map = getAccount();

        Gson gSon = new Gson();
        Type tp = new TypeToken<ArrayList<PushMessage>>() {
        }.getType();
        preferences = context.getSharedPreferences(map.get("username"), Activity.MODE_PRIVATE);
        String s = preferences.getString("shoulem_message", null);
        ArrayList<PushMessage> list = null;
        //之前是否存在消息
        if (s != null) {
            list = gSon.fromJson(s, tp);
            // Every message comes back unselected, so selection state never carries over from one
            // read to the next.
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setSelect(false);
            }

        }
        return list;
    }

    /**
     * 消息是否已经全部阅读
     */
    public boolean isRead() {

        // Returns true when there is no list or it is empty, and false at the first unread message
        // found.
        ArrayList<PushMessage> list = getMessages();
        if (null != list) {
            for (int i = 0; i < list.size(); i++) {
                boolean isRead = list.get(i).isRead();
                if (!isRead) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 根据No_Id值获取消息
     *
     * @param orderno
     */
    public PushMessage getMessageByNoId(int orderno) {
        // Scans from the head, so if no_id values repeat, the newest match wins; returns null when
        // none match. The result is a new object built from JSON, so changing it does not update
        // storage until the list is saved again.
        ArrayList<PushMessage> list = getMessages();
        if (null != list) {
            for (int i = 0; i < list.size(); i++) {
                PushMessage data = list.get(i);
                if (data.getNo_id() == orderno) {
                    return data;
                }
            }
        }
        return null;

    }

    /**
     * 是否存在常用卡
     */
    public boolean hasBankCard(String cardNum) {
        // Looks in a per-account file named after the username plus "bank", where a card counts as
        // present only when the value stored under its number equals that number.
        HashMap<String, String> byMap = getAccount();
        preferences = context.getSharedPreferences(byMap.get("username") + "bank", Context.MODE_PRIVATE);
        boolean isExist = preferences.getString(cardNum, "").equals(cardNum);
        Logger.error("isExist=" + isExist);
        return isExist;
    }
    /**
     * 删除最近交易使用过的卡号
     */
    public void removeBankCardHistory(String cardNum) {
        // Uses one shared history file rather than a per-account one and deletes the entry keyed
        // by the card number; a missing key leaves the file unchanged.
        preferences = context.getSharedPreferences("HISTORY_DEAL_BANK_CARD_NUM", Context.MODE_PRIVATE);
        preferences.edit().remove(cardNum).commit();
    }

    /***
     * 存储上级机构公司
     *
     * @param steps
     */
    public void saveCompanyData(CompanyData steps) {
        // Stores the company object as JSON under company_data, replacing any earlier copy.
        Type type = new TypeToken<CompanyData>() {
        }.getType();
        String str = new Gson().toJson(steps, type);
        preferences = context.getSharedPreferences("company_data", Activity.MODE_PRIVATE);
        preferences.edit().putString("company_data", str).commit();
    }

    /**
     * 读取上级机构公司
     */
    public CompanyData getCompanyData() {
        preferences = context.getSharedPreferences("company_data",
                Activity.MODE_PRIVATE);
        Type type = new TypeToken<CompanyData>() {
        }.getType();
        Gson gson = new Gson();
        String str = preferences.getString("company_data", "");
        // Returns null when nothing has been saved yet.
        CompanyData userBean = "".equals(str) ? null
                : gson.fromJson(str, type);
        return userBean;
    }

    /**
     * 保存分店版的配置信息
     *
     * @param data
     */
    public void saveBranchRateConfig(BranchRataConfigData data) {
        // Logs the JSON, then stores it under branchoffice_configdata, replacing any earlier
        // config.
        Type type = new TypeToken<BranchRataConfigData>() {
        }.getType();
        String str = new Gson().toJson(data, type);
        Logger.error("set BranchRataConfigData:" + str);
        preferences = context.getSharedPreferences("branchoffice_configdata", Activity.MODE_PRIVATE);
        preferences.edit().putString("branchoffice_configdata", str).commit();

    }

    /**
     * 读取分店版的配置信息
     */
    public BranchRataConfigData getBranchRateConfig() {
        preferences = context.getSharedPreferences("branchoffice_configdata", Activity.MODE_PRIVATE);
        Type type = new TypeToken<BranchRataConfigData>() {
        }.getType();
        Gson gson = new Gson();

        String str = preferences.getString("branchoffice_configdata", "");
        // Returns null when no config has been saved, so callers must check before reading rates.
        BranchRataConfigData data = "".equals(str) ? null : gson.fromJson(str, type);
        return data;
    }
}
