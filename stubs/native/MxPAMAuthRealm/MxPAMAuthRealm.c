/*
 * A stand-in for the original native library MxPAMAuthRealm (the native back
 * end of com.hp.mx.security.UnixLoginManager): checks an operating-system user
 * name and password through PAM (libpam) and tells which of the given OS
 * groups the user belongs to.
 *
 * The PAM service is MX_PAM_SERVICE ("mxauth"); without an /etc/pam.d/mxauth
 * file PAM uses the "other" service (on Debian: common-auth and common-account,
 * i.e. the system's passwords).  Checking the passwords of other users than
 * the process's own needs root (pam_unix reads /etc/shadow).
 *
 * OSNativeAuthentication returns 0 (PAM_SUCCESS) when the password is right
 * and the account is valid, and then marks with setIsMember() each group of
 * the array that the user belongs to (as primary or supplementary group).
 * Otherwise it returns the failing PAM code (e.g. 7, PAM_AUTH_ERR), or -1 for a
 * null user name or password, and marks no group.
 */
#include <jni.h>

#include <grp.h>
#include <pwd.h>
#include <security/pam_appl.h>
#include <stdlib.h>
#include <string.h>
#include <sys/types.h>
#include <unistd.h>

#define MX_PAM_SERVICE   "mxauth"
#define BAD_ARGUMENT     (-1)
#define NAME_BUFFER_SIZE 16384

/* What the conversation function answers PAM with. */
struct credentials
{
    const char *user;
    const char *password;
};

/* Answers PAM's prompts: the password for hidden prompts, the user name for echoed ones. */
static int converse(int count, const struct pam_message **messages,
                    struct pam_response **responses, void *data)
{
    const struct credentials *creds = (const struct credentials *) data;
    struct pam_response *answers;
    int i;

    if (count <= 0)
    {
        return PAM_CONV_ERR;
    }
    answers = calloc((size_t) count, sizeof(struct pam_response));
    if (answers == NULL)
    {
        return PAM_BUF_ERR;
    }
    for (i = 0; i < count; i++)
    {
        const char *answer = NULL;
        switch (messages[i]->msg_style)
        {
        case PAM_PROMPT_ECHO_OFF:
            answer = creds->password;
            break;
        case PAM_PROMPT_ECHO_ON:
            answer = creds->user;
            break;
        default:
            /* PAM_ERROR_MSG, PAM_TEXT_INFO: nothing to answer */
            break;
        }
        if (answer != NULL)
        {
            answers[i].resp = strdup(answer);
            if (answers[i].resp == NULL)
            {
                int j;
                for (j = 0; j < i; j++)
                {
                    free(answers[j].resp);
                }
                free(answers);
                return PAM_BUF_ERR;
            }
        }
    }
    *responses = answers;
    return PAM_SUCCESS;
}

/* Authenticates user with password and checks that the account may be used now. */
static int pamLogin(const char *user, const char *password)
{
    struct credentials creds;
    struct pam_conv conversation;
    pam_handle_t *handle = NULL;
    int status;

    creds.user = user;
    creds.password = password;
    conversation.conv = converse;
    conversation.appdata_ptr = &creds;

    status = pam_start(MX_PAM_SERVICE, user, &conversation, &handle);
    if (status != PAM_SUCCESS)
    {
        return status;
    }
    status = pam_authenticate(handle, PAM_SILENT | PAM_DISALLOW_NULL_AUTHTOK);
    if (status == PAM_SUCCESS)
    {
        status = pam_acct_mgmt(handle, PAM_SILENT | PAM_DISALLOW_NULL_AUTHTOK);
    }
    pam_end(handle, status);
    return status;
}

/* Tells whether the group named groupName is among the user's count groups. */
static int inGroups(const char *groupName, const gid_t *groups, int count)
{
    struct group entry, *found = NULL;
    char buffer[NAME_BUFFER_SIZE];
    int i;

    if (getgrnam_r(groupName, &entry, buffer, sizeof(buffer), &found) != 0 || found == NULL)
    {
        return 0;
    }
    for (i = 0; i < count; i++)
    {
        if (groups[i] == found->gr_gid)
        {
            return 1;
        }
    }
    return 0;
}

/* Calls setIsMember() on each OSGroupMember of the array whose group the user is in. */
static void markGroups(JNIEnv *env, const char *user, jobjectArray ppGroup)
{
    struct passwd entry, *found = NULL;
    char buffer[NAME_BUFFER_SIZE];
    gid_t *groups;
    int count = 64;
    jsize i, length;
    jclass memberClass;
    jmethodID getGroupName, setIsMember;

    if (ppGroup == NULL || (length = (*env)->GetArrayLength(env, ppGroup)) == 0)
    {
        return;
    }
    if (getpwnam_r(user, &entry, buffer, sizeof(buffer), &found) != 0 || found == NULL)
    {
        return;
    }
    groups = malloc(count * sizeof(gid_t));
    if (groups == NULL)
    {
        return;
    }
    if (getgrouplist(user, found->pw_gid, groups, &count) < 0)
    {
        /* count now holds the number needed */
        gid_t *more = realloc(groups, count * sizeof(gid_t));
        if (more == NULL || getgrouplist(user, found->pw_gid, more, &count) < 0)
        {
            free(more != NULL ? more : groups);
            return;
        }
        groups = more;
    }

    memberClass = (*env)->FindClass(env, "com/hp/mx/security/OSGroupMember");
    if (memberClass != NULL)
    {
        getGroupName = (*env)->GetMethodID(env, memberClass, "getGroupName", "()Ljava/lang/String;");
        setIsMember = (*env)->GetMethodID(env, memberClass, "setIsMember", "()V");
        for (i = 0; i < length && getGroupName != NULL && setIsMember != NULL; i++)
        {
            jobject member = (*env)->GetObjectArrayElement(env, ppGroup, i);
            jstring name;
            const char *groupName;

            if (member == NULL)
            {
                continue;
            }
            name = (jstring) (*env)->CallObjectMethod(env, member, getGroupName);
            if (name != NULL && (groupName = (*env)->GetStringUTFChars(env, name, NULL)) != NULL)
            {
                if (inGroups(groupName, groups, count))
                {
                    (*env)->CallVoidMethod(env, member, setIsMember);
                }
                (*env)->ReleaseStringUTFChars(env, name, groupName);
            }
            if ((*env)->ExceptionCheck(env))
            {
                break;
            }
            (*env)->DeleteLocalRef(env, name);
            (*env)->DeleteLocalRef(env, member);
        }
    }
    free(groups);
}

/*
 * Checks username and password through PAM; on success (0) marks the groups of
 * ppGroup (may be null) that the user belongs to.
 */
JNIEXPORT jint JNICALL Java_com_hp_mx_security_UnixLoginManager_OSNativeAuthentication
  (JNIEnv *env, jclass type, jstring username, jstring password, jobjectArray ppGroup)
{
    const char *user, *secret;
    int status;

    (void) type;
    if (username == NULL || password == NULL)
    {
        return BAD_ARGUMENT;
    }
    user = (*env)->GetStringUTFChars(env, username, NULL);
    if (user == NULL)
    {
        return BAD_ARGUMENT;
    }
    secret = (*env)->GetStringUTFChars(env, password, NULL);
    if (secret == NULL)
    {
        (*env)->ReleaseStringUTFChars(env, username, user);
        return BAD_ARGUMENT;
    }

    status = pamLogin(user, secret);
    if (status == PAM_SUCCESS)
    {
        markGroups(env, user, ppGroup);
    }

    (*env)->ReleaseStringUTFChars(env, password, secret);
    (*env)->ReleaseStringUTFChars(env, username, user);
    return status;
}
