package flipboard.json;
import flipboard.objs.TOCSection;
import flipboard.objs.UserState;
import flipboard.objs.UserState$State;
import flipboard.objs.UserState$MutedAuthor;
import flipboard.objs.UserState$Data;
import flipboard.service.Account;
import flipboard.service.Section;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Writes client model objects as JSON by hand, field by field, through the output helpers of
 * JSONSerializerBase.
 */
public final class JSONSerializer extends JSONSerializerBase {

  private void writeUserStateData(UserState$Data data) throws IOException {
    if (data == null) {
      writeBytes(NULL_BYTES);
    } else {
      writeChar('{');
      // Counts fields already emitted and is passed to writeKey on every key, so the comma before
      // a key depends on this count staying accurate.
      int written = 0;
      if (data.keywords != null) {
        writeKey(written, "hiddenURLStrings");
        writeStringList(data.keywords);
        written++;
      }
      if (data.mutedAuthors != null) {
        writeKey(written, "mutedAuthors");
        writeMutedAuthorList(data.mutedAuthors);
        written++;
      }
      if (data.sections != null) {
        writeKey(written, "tocSections");
        // The count goes up before the value is written here, unlike the other fields; either
        // order works because writeKey has already used the old value.
        written++;
        List<TOCSection> sections = data.sections;
        // Cannot be true after the outer null check; the branch only keeps the shape of the other
        // list writers.
        if (sections == null) {
          writeBytes(NULL_BYTES);
        } else {
          writeChar('[');
          int i = 0;
          for (TOCSection section : sections) {
            // A comma goes before every element except the first, so an empty list comes out as
            // [].
            if (i++ > 0) {
              writeChar(',');
            }
            writeTocSection(section);
          }
          writeChar(']');
        }
      }
      if (data.mutedAuthorsByService != null) {
        writeKey(written, "mutedAuthorsForSectionIdentifiers");
        written++;
        Map<String, List<UserState$MutedAuthor>> authorsBySection = data.mutedAuthorsByService;
        if (authorsBySection == null) {
          writeBytes(NULL_BYTES);
        } else {
          writeChar('{');
          int i = 0;
          for (Map.Entry<String, List<UserState$MutedAuthor>> entry : authorsBySection.entrySet()) {
            if (i++ > 0) {
              writeChar(',');
            }
            writeString(entry.getKey());
            writeChar(':');
            writeMutedAuthorList(entry.getValue());
          }
          writeChar('}');
        }
      }
      // A false flag is left out rather than written as false, so a reader must treat a missing
      // key as false.
      if (data.hideAll) {
        writeKey(written, "coverStoriesHidden");
        writeBoolean(data.hideAll);
        written++;
      }
      if (data.extras != null) {
        writeKey(written, "pushNotificationSettings");
        writeObject(data.extras);
        written++;
      }
      if (data.pinnedIds != null) {
        writeKey(written, "selectedShareServices");
        writeStringList(data.pinnedIds);
        written++;
      }
      if (data.removedIds != null) {
        writeKey(written, "emailsForBugReporting");
        writeStringList(data.removedIds);
        written++;
      }
      if (data.sortOrder != null) {
        writeKey(written, "prominenceOverrideType");
        writeString(data.sortOrder);
        written++;
      }
      // Extra entries are written inline as further fields of the same object.
      if (data.extraData != null) {
        for (Map.Entry<String, Object> entry : data.extraData.entrySet()) {
          if (written++ > 0) {
            writeChar(',');
          }
          writeString(entry.getKey());
          writeChar(':');
          writeValue(entry.getValue());
        }
      }
      writeChar('}');
    }
  }

  private void writeMutedAuthor(UserState$MutedAuthor mutedAuthor) throws IOException {
    if (mutedAuthor == null) {
      writeBytes(NULL_BYTES);
    } else {
      writeChar('{');
      int written = 0;
      if (mutedAuthor.userId != null) {
        writeKey(written, "authorID");
        writeString(mutedAuthor.userId);
        written++;
      }
      if (mutedAuthor.profileUrl != null) {
        writeKey(written, "authorUsername");
        writeString(mutedAuthor.profileUrl);
        written++;
      }
      if (mutedAuthor.serviceName != null) {
        writeKey(written, "serviceName");
        writeString(mutedAuthor.serviceName);
        written++;
      }
      if (mutedAuthor.displayName != null) {
        writeKey(written, "authorDisplayName");
        writeString(mutedAuthor.displayName);
        written++;
      }
      // Extra entries are written inline as further fields of the same object.
      if (mutedAuthor.metadata != null) {
        for (Map.Entry<String, Object> entry : mutedAuthor.metadata.entrySet()) {
          if (written++ > 0) {
            writeChar(',');
          }
          writeString(entry.getKey());
          writeChar(':');
          writeValue(entry.getValue());
        }
      }
      writeChar('}');
    }
  }

  /**
   * A null list is written as the JSON literal null, not as an empty array, so readers can tell
   * the two apart.
   */
  private void writeMutedAuthorList(List<UserState$MutedAuthor> authors) throws IOException {
    if (authors == null) {
      writeBytes(NULL_BYTES);
    } else {
      writeChar('[');
      int i = 0;
      for (UserState$MutedAuthor author : authors) {
        if (i++ > 0) {
          writeChar(',');
        }
        writeMutedAuthor(author);
      }
      writeChar(']');
    }
  }

  private void writeUserStateRecord(UserState$State state) throws IOException {
    if (state == null) {
      writeBytes(NULL_BYTES);
    } else {
      writeChar('{');
      int written = 0;
      if (state.tag != null) {
        writeKey(written, "type");
        writeString(state.tag);
        written++;
      }
      // Zero is treated as unset and left out, so an actual timestamp of 0 is not written.
      if (state.timestamp != 0L) {
        writeKey(written, "dateModified");
        writeLong(state.timestamp);
        written++;
      }
      if (state.stateId != null) {
        writeKey(written, "revision");
        writeString(state.stateId);
        written++;
      }
      if (state.data != null) {
        writeKey(written, "data");
        writeUserStateData(state.data);
        written++;
      }
      // This is the last field, so written is not incremented afterwards; any field added below
      // must first increment it here, or its comma is lost.
      if (state.changed) {
        writeKey(written, "unmodified");
        writeBoolean(state.changed);
      }
      writeChar('}');
    }
  }

  /**
   * Returns UTF-8 JSON bytes for meta, or the bytes of null when meta is null. The 600-byte
   * starting capacity is only a sizing hint, and the buffer grows as needed.
   */
  public static byte[] serializeAccountMeta(Account.Meta meta) throws IOException {
    ByteArrayOutputStream baos = new ByteArrayOutputStream(600);
    JSONSerializer serializer = new JSONSerializer(baos);
    serializer.writeAccountMeta(meta);
    return baos.toByteArray();
  }

  private void writeAccountMeta(Account.Meta accountMeta) throws IOException {
    if (accountMeta == null) {
      writeBytes(NULL_BYTES);
    } else {
      writeChar('{');
      int written = 0;
      if (accountMeta.isReadLaterService) {
        writeKey(written, "isReadLaterService");
        writeBoolean(accountMeta.isReadLaterService);
        written++;
      }
      if (accountMeta.selectedShareTargets != null) {
        writeKey(written, "selectedShareTargets");
        // This is the last field, so written is not incremented; a field added after it has to
        // increment written first.
        writeObject(accountMeta.selectedShareTargets);
      }
      writeChar('}');
    }
  }

  /**
   * Same contract as serializeAccountMeta, applied to section metadata.
   */
  public static byte[] serializeSectionMeta(Section.Meta meta) throws IOException {
    ByteArrayOutputStream baos = new ByteArrayOutputStream(600);
    JSONSerializer serializer = new JSONSerializer(baos);
    serializer.writeSectionMeta(meta);
    return baos.toByteArray();
  }

  private void writeSectionMeta(Section.Meta meta) throws IOException {
    if (meta == null) {
      writeBytes(NULL_BYTES);
    } else {
      writeChar('{');
      int written = 0;
      // Boolean flags are written only when true, so a missing key means false.
      if (meta.placeHolder) {
        writeKey(written, "isPlaceHolder");
        writeBoolean(meta.placeHolder);
        written++;
      }
      if (meta.useUnreadRemoteId) {
        writeKey(written, "isUnreadMode");
        writeBoolean(meta.useUnreadRemoteId);
        written++;
      }
      if (meta.description != null) {
        writeKey(written, "noItemsText");
        writeString(meta.description);
        written++;
      }
      if (meta.ownerId != null) {
        writeKey(written, "partnerId");
        writeString(meta.ownerId);
        written++;
      }
      if (meta.ownerName != null) {
        writeKey(written, "ecommerceCheckoutURL");
        writeString(meta.ownerName);
        written++;
      }
      if (meta.ownerAvatar != null) {
        writeKey(written, "campaignTarget");
        writeString(meta.ownerAvatar);
        written++;
      }
      if (meta.sidebarGroups != null) {
        writeKey(written, "sidebarGroups");
        writeSidebarGroups(meta.sidebarGroups);
        written++;
      }
      if (meta.link != null) {
        writeKey(written, "profileSectionLink");
        writeString(meta.link);
        written++;
      }
      if (meta.image != null) {
        writeKey(written, "profileBackgroundImage");
        writeString(meta.image);
        written++;
      }
      if (meta.type != null) {
        writeKey(written, "feedType");
        // This is the last field, so written is not incremented; a field added after it must
        // increment written first, or its comma will be missing.
        writeString(meta.type);
      }
      writeChar('}');
    }
  }
}
