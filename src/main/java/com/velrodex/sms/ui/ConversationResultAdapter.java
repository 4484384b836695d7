/*
 * Builds a two-section search result list for ConversationResultActivity: matching conversations
 * from the activity's items come first, then matching messages from its results. getCount adds the
 * two list sizes, and getView compares the position with items.size() to choose the section. It
 * then fills the row from a ConversationEntry looked up by id and sets a click that opens compose
 * through the activity. Each row's views are looked up once and kept in a ConversationResultHolder
 * stored as the view tag. The activity's lists, keyword and highlight colour are read on every
 * bind, so a row shows whatever they hold at that moment.
 */
package com.velrodex.sms.ui;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sender.SuggestCursorUtil;
import com.velrodex.sms.observer.ConversationEntry;

/**
 * Lists the matching conversations first, followed by the matching messages.
 */
class ConversationResultAdapter extends BaseAdapter {
  /**
   * Shared, not owned: this adapter reads the activity's items, results, keyword and helper
   * methods directly instead of keeping its own copies.
   */
  final ConversationResultActivity activity;

  ConversationResultAdapter(ConversationResultActivity activity) {
    this.activity = activity;
  }

  @Override
  public int getCount() {
    // With 3 conversations and 5 messages this gives 8 rows: positions 0 to 2 are conversations
    // and 3 to 7 are messages.
    return this.activity.items.size() + this.activity.results.size();
  }

  @Override
  public Object getItem(int position) {
    return null;
  }

  @Override
  public long getItemId(int position) {
    return 0L;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // This holder is used only for a freshly inflated row; for a recycled row it is replaced by
    // the one stored in the tag.
    ConversationResultHolder holder = new ConversationResultHolder(this.activity);
    if(convertView == null) {
      convertView = LayoutInflater.from(this.activity).inflate(R.layout.conversation_result_list_item, null, false);
      this.activity.applyBackgroundDrawable(convertView, R.string.dr_xml_list_selector);
      View tagView = convertView.findViewById(R.id.list_tag);
      TextView headPromptView = (TextView)convertView.findViewById(R.id.list_head_prompt);
      View lineView = convertView.findViewById(R.id.line);
      TextView userNameView = (TextView)convertView.findViewById(R.id.user_name_tv);
      TextView contentView = (TextView)convertView.findViewById(R.id.msg_content_tv);
      TextView dateTextView = (TextView)convertView.findViewById(R.id.date_tv);
      // Text colours are set only when the row is inflated; a recycled row keeps the colours it
      // already has.
      userNameView.setTextColor(SenderUtils.getColorByKey("conversation_list_contact_text_color"));
      contentView.setTextColor(SenderUtils.getColorByKey("conversation_list_subject_text_color"));
      dateTextView.setTextColor(SenderUtils.getColorByKey("conversation_list_date_text_color"));
      // The holder fields are filled as follows: the list_tag header block goes into dividerView,
      // the header prompt text into dateView, the line into itemView, the user name into
      // snippetView, the content into countView and the date into titleView.
      holder.dividerView = tagView;
      holder.dateView = headPromptView;
      holder.itemView = lineView;
      holder.snippetView = userNameView;
      holder.countView = contentView;
      holder.titleView = dateTextView;
      // Storing the holder lets later binds skip the findViewById lookups.
      convertView.setTag(holder);
    } else {
      holder = (ConversationResultHolder)convertView.getTag();
    }

    // Each row hides the section header first, because a recycled row may still be showing it.
    // Only the first row of each section turns it back on.
    if(position < this.activity.items.size()) {
      holder.dividerView.setVisibility(View.GONE);
      if(position == 0) {
        holder.dividerView.setVisibility(View.VISIBLE);
        holder.dateView.setTextColor(SenderUtils.getColorByResId(R.string.col_conversation_result_head_text_color));
        // The header reads prompt + count + contact suffix, with the count taken from
        // items.size(), for example 3.
        holder.dateView.setText(this.activity.getResources().getString(R.string.conversation_result_prompt) + this.activity.items.size() + this.activity.getResources().getString(R.string.conversation_result_prompt_contact));
        // getDimension already returns pixels, so the size is not scaled a second time.
        holder.dateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.activity.getResources().getDimension(R.dimen.conversation_result_head_text_color));
        holder.itemView.setBackgroundColor(SenderUtils.getColorByResId(R.string.col_conversation_result_head_text_color));
      }

      // Conversation rows look up their entry by the header's recipient id, whereas message rows
      // look theirs up by thread id.
      final ConversationHeader header = this.activity.items.get(position);
      ConversationEntry entry = ConversationEntry.get(this.activity, header.getRecipientId(), false);
      // Recipient names are joined with commas, for example "Ann,Bob".
      String names = this.activity.joinStrings(entry.getRecipients().getNames(), ",");
      int msgCount = entry.getMessageCount();
      String text = entry.getSnippet();
      Long date = entry.getDate();
      String dateFormat = SenderUtils.getDefaultPreferences(this.activity).getString("pkey_date_format", "default");
      // date is unboxed here, so a null date from the entry throws a NullPointerException.
      String dateText = SenderUtils.formatDate(this.activity, date.longValue(), dateFormat);
      // Only the names are lowercased and the keyword is compared as stored, so an uppercase
      // keyword never matches. For a row showing "Ann,Bob(4)", the keyword "ann" is highlighted.
      if(names.toLowerCase().contains(this.activity.keyword)) {
        SuggestCursorUtil.highlightSearchText(holder.snippetView, names + "(" + msgCount + ")", this.activity.keyword, this.activity.highlightColor);
      } else {
        holder.snippetView.setText(names + "(" + msgCount + ")");
      }

      holder.countView.setText(text);
      holder.titleView.setText(dateText);
      // A new listener is set on every bind and captures this row's header, so a recycled row
      // opens the conversation it now shows.
      convertView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          ConversationResultAdapter.this.activity.startComposeActivity(header.getType(), header.getMessageType(), header.getRecipientId(), header.getThreadId(), header.getAddress(), null, header.getDate(), header.getDisplayName());
        }
      });
    } else {
      holder.dividerView.setVisibility(View.GONE);
      // The first message row sits at position items.size(), so only that row shows the message
      // header.
      if(position == this.activity.items.size()) {
        holder.dividerView.setVisibility(View.VISIBLE);
        holder.dateView.setTextColor(SenderUtils.getColorByResId(R.string.col_conversation_result_head_text_color));
        holder.dateView.setText(this.activity.getResources().getString(R.string.conversation_result_prompt) + this.activity.results.size() + this.activity.getResources().getString(R.string.conversation_result_prompt_msg));
        holder.dateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.activity.getResources().getDimension(R.dimen.conversation_result_head_text_color));
        holder.itemView.setBackgroundColor(SenderUtils.getColorByResId(R.string.col_conversation_result_head_text_color));
      }

      // These -1 values are overwritten before they are used.
      Long threadId = Long.valueOf(-1L);
      Long date = Long.valueOf(-1L);
      // The position is shifted past the conversation rows; with 3 items, position 5 reads
      // results[2].
      SearchMessageItem item = this.activity.results.get(position - this.activity.items.size());
      // threadId is stored as text; a non-numeric value throws a NumberFormatException while the
      // row is being bound.
      threadId = Long.parseLong(item.threadId);
      String body = item.body;
      date = item.date;
      final ConversationEntry entry = ConversationEntry.get(this.activity, threadId.longValue(), false);
      String names = this.activity.joinStrings(entry.getRecipients().getNames(), ",");
      String dateFormat = SenderUtils.getDefaultPreferences(this.activity).getString("pkey_date_format", "default");
      String dateText = SenderUtils.formatDate(this.activity, date.longValue(), dateFormat);
      // Message rows show only the names, with no message count.
      holder.snippetView.setText(names);
      // The highlight needs a non-empty keyword, a non-null body and a lowercase match. Otherwise
      // the body is set as plain text, and a null body is passed to setText as it is.
      if(!this.activity.keyword.equals("") && body != null && body.toLowerCase().contains(this.activity.keyword)) {
        // A fixed colour constant is used here instead of activity.highlightColor.
        SuggestCursorUtil.highlightSearchText(holder.countView, body, this.activity.keyword, -16776961);
      } else {
        holder.countView.setText(body);
      }

      holder.titleView.setText(dateText);
      final long conversationId = threadId;
      // messageId is parsed when the row is bound, so a bad id fails on display rather than on
      // click.
      final long messageId = Long.parseLong(item.messageId);
      final String subject = item.subject;
      convertView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The compose arguments are fixed apart from the ids. Addresses are joined with ";" when
          // the row is clicked, and messageId goes in the slot where conversation rows pass the
          // header date.
          ConversationResultAdapter.this.activity.startComposeActivity(0, 1, conversationId, 0L, ConversationResultAdapter.this.activity.joinStrings(entry.getRecipients().getAddresses(), ";"), null, messageId, subject);
        }
      });
    }
    return convertView;
  }
}
