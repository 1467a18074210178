// Stand-in for the EaseUI kit (com.hyphenate.easeui.domain.EaseUser): a chat contact (the app only names the type).
package com.hyphenate.easeui.domain;

public class EaseUser {
}
