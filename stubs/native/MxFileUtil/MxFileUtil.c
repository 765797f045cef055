/*
 * A stand-in for the original native library MxFileUtil, which the DTF daemon
 * (com.hp.mx.dtf.MxDTFImpl.main) loads at its start: the native file-security
 * calls of com.hp.mx.utilities.osinterfaces.MxOS on Linux, i.e. stat(2),
 * chown(2) and chmod(2) of one file, failing with the MxFileIOException
 * (operation type, errno, path) that the JNI_IO_ERROR_* messages describe.
 *
 * chmog0(path, owner, group, mode):
 *   - stat: the file must exist (else STAT_ERROR);
 *   - chown: to owner (and group, when not null), only when owner is not null
 *     and the process runs as root, as only root may give a file away
 *     (an unknown name or a failed call: CHOWN_ERROR);
 *   - chmod: to mode (0 to 0777); on a directory every read bit also grants
 *     the matching search bit (a failed call: CHMOD_ERROR, or PERM_ERROR
 *     when the process may not change the file).
 */
#include <jni.h>

#include <errno.h>
#include <grp.h>
#include <pwd.h>
#include <sys/stat.h>
#include <sys/types.h>
#include <unistd.h>

/* The operation types of com.hp.mx.exceptions.MxFileIOException. */
#define STAT_ERROR        0
#define PERM_ERROR       11
#define CHMOD_ERROR      12
#define CHOWN_ERROR      13

#define NAME_BUFFER_SIZE 16384

/* Throws MxFileIOException(type, errno, path). */
static void throwFileIOException(JNIEnv *env, int type, int error, jstring path)
{
    jclass exceptionClass = (*env)->FindClass(env, "com/hp/mx/exceptions/MxFileIOException");
    jmethodID constructor;
    jobject exception;

    if (exceptionClass == NULL)
    {
        return; /* NoClassDefFoundError pending */
    }
    constructor = (*env)->GetMethodID(env, exceptionClass, "<init>", "(IILjava/lang/String;)V");
    if (constructor == NULL)
    {
        return;
    }
    exception = (*env)->NewObject(env, exceptionClass, constructor, (jint) type, (jint) error, path);
    if (exception != NULL)
    {
        (*env)->Throw(env, (jthrowable) exception);
    }
}

/* The uid of user name, or -1 with *error set. */
static uid_t userId(const char *name, int *error)
{
    struct passwd entry, *found = NULL;
    char buffer[NAME_BUFFER_SIZE];
    int rc = getpwnam_r(name, &entry, buffer, sizeof(buffer), &found);

    if (found == NULL)
    {
        *error = (rc != 0) ? rc : ENOENT;
        return (uid_t) -1;
    }
    return found->pw_uid;
}

/* The gid of group name, or -1 with *error set. */
static gid_t groupId(const char *name, int *error)
{
    struct group entry, *found = NULL;
    char buffer[NAME_BUFFER_SIZE];
    int rc = getgrnam_r(name, &entry, buffer, sizeof(buffer), &found);

    if (found == NULL)
    {
        *error = (rc != 0) ? rc : ENOENT;
        return (gid_t) -1;
    }
    return found->gr_gid;
}

/* Changes the owner of file to owner:group (group may be NULL); 0, or the errno of the failure. */
static int changeOwner(const char *file, const char *owner, const char *group)
{
    int error = 0;
    uid_t uid = userId(owner, &error);
    gid_t gid = (gid_t) -1;

    if (error == 0 && group != NULL)
    {
        gid = groupId(group, &error);
    }
    if (error == 0 && chown(file, uid, gid) != 0)
    {
        error = errno;
    }
    return error;
}

/*
 * Sets the owner, group and mode of the file at path (owner and group null:
 * the mode only).
 */
JNIEXPORT void JNICALL Java_com_hp_mx_utilities_osinterfaces_MxOS_chmog0
  (JNIEnv *env, jclass type, jstring path, jstring owner, jstring group, jint mode)
{
    const char *file, *ownerName = NULL, *groupName = NULL;
    struct stat info;
    mode_t newMode = (mode_t) (mode & 0777);
    int failedType = -1, error = 0;

    (void) type;
    if (path == NULL)
    {
        throwFileIOException(env, STAT_ERROR, EINVAL, path);
        return;
    }
    file = (*env)->GetStringUTFChars(env, path, NULL);
    if (file == NULL)
    {
        return; /* OutOfMemoryError pending */
    }
    if (owner != NULL)
    {
        ownerName = (*env)->GetStringUTFChars(env, owner, NULL);
    }
    if (group != NULL)
    {
        groupName = (*env)->GetStringUTFChars(env, group, NULL);
    }

    if (stat(file, &info) != 0)
    {
        failedType = STAT_ERROR;
        error = errno;
    }
    else if (ownerName != NULL && geteuid() == 0
             && (error = changeOwner(file, ownerName, groupName)) != 0)
    {
        failedType = CHOWN_ERROR;
    }
    else
    {
        if (S_ISDIR(info.st_mode))
        {
            newMode |= (newMode & 0444) >> 2;
        }
        if (chmod(file, newMode) != 0)
        {
            error = errno;
            failedType = (error == EPERM || error == EACCES) ? PERM_ERROR : CHMOD_ERROR;
        }
    }

    if (groupName != NULL)
    {
        (*env)->ReleaseStringUTFChars(env, group, groupName);
    }
    if (ownerName != NULL)
    {
        (*env)->ReleaseStringUTFChars(env, owner, ownerName);
    }
    (*env)->ReleaseStringUTFChars(env, path, file);

    if (failedType >= 0)
    {
        throwFileIOException(env, failedType, error, path);
    }
}
